/*
 * Declares the data-access operations for push configurations and their identities. Callers can
 * insert a configuration, touch its timestamp, store identities, read them as a list or as
 * observable LiveData, fetch one configuration by id, delete one by numeric id, and switch the
 * enabled flag on all configurations at once.
 */
package com.dalrera.android.services.core.database;

import androidx.lifecycle.LiveData;

import com.dalrera.android.services.common.api.data.Identity;
import com.dalrera.android.services.core.internal.data.DbPushConfiguration;
import com.dalrera.android.services.core.internal.data.db.IdentityEntity;

import java.util.List;

public interface PushConfigurationDao {

    void insertConfiguration(DbPushConfiguration mainConfiguration);


    int updateConfigurationTimestamp(String id, long timestamp);

    void insertIdentities(IdentityEntity... identities);

    LiveData<List<Identity>> getConfigurationLiveData();

    List<IdentityEntity> getAllConfigurations();

    DbPushConfiguration getConfiguration(String id);

    List<Identity> getAllIdentities();

    void deleteConfiguration(int configurationId);

    /**
     * Sets the enabled flag of every configuration to the given value; returns the number changed.
     */
    int updateConfigurationsEnabled(Boolean value);
}
