/*
 * Decides which advertising id, if any, may be reported by combining the record stored in the
 * services database with the live advertising info from the platform provider.
 */
package com.dalrera.android.services.core.repository;

import com.dalrera.android.services.common.api.data.GAdId;
import com.dalrera.android.services.core.database.SunDatabase;

import app.advertising.AdvertisingInfoProvider;
import app.service2.ApplicationSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleAdIdRepository {

    private static final Logger logger = LoggerFactory.getLogger(GoogleAdIdRepository.class);

    private final ApplicationSettings config;

    public final ServicesRepositoryInjector provider;

    public GoogleAdIdRepository(final ApplicationSettings config, final ServicesRepositoryInjector provider) {
        this.config = config;
        this.provider = provider;
    }

    /**
     * Returns null when no record is stored or the feature is off, an empty string when it is on
     * but not usable, and the stored id otherwise, so callers can tell these three cases apart.
     */
    public String getGoogleAdId() {

        final SunDatabaseProvider databaseProvider = provider.getDatabaseProvider();
        final SunDatabase database = databaseProvider.getDatabase();
        final GAdId googleAdId = database.servicesDao().getGAdId();

        if (googleAdId == null) {
            return null;
        }

        if (!googleAdId.googleAdIdEnabled) {
            return null;
        }

        // Queried only after the enabled check, so a disabled or missing record never reaches the
        // provider.
        AdvertisingInfoProvider.XmsAdvertisingInfo advertisingIdInfo =
            config.getAdvertisingInfoProvider().getAdvertisingInfo();

        // The stored id is only returned when authorized, tracking is not limited and it matches the device id
        if (!googleAdId.googleAdIdAuthorized ||
            advertisingIdInfo.getLimitAdTrackingEnabled() ||
            googleAdId.googleAdId == null ||
            !googleAdId.googleAdId.equals(advertisingIdInfo.getId())) {
            return "";
        }

        return googleAdId.googleAdId;
    }
}
