/*
 * Stores and publishes the identity list kept in the push configuration table. Writes run on the
 * IO executor inside one transaction that replaces the rows and tells the listener when the set
 * really changed. Reads come either directly from the DAO or as LiveData chained in two steps. The
 * chain first waits for the database to be opened, then follows the DAO's live query, and can also
 * turn each list into JSON off the main thread.
 */
package com.dalrera.android.services.core.repository;

import app.init.InitAppMapper;
import app.report.callback.IdentityStore;
import app.service2.ApplicationSettings;
import core.api.webservice.IdentityListener;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.dalrera.android.services.common.api.data.Identity;
import com.dalrera.android.services.core.database.PushConfigurationDao;
import com.dalrera.android.services.core.database.SunDatabase;
import com.dalrera.android.services.core.internal.data.WsIdentity;
import com.dalrera.android.services.core.internal.data.db.IdentityEntity;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class IdentityRepository implements IdentityStore {

    private static final Logger logger = LoggerFactory.getLogger(IdentityRepository.class);

    public final ApplicationSettings dataSource;

    public final ServicesRepositoryInjector provider;

    /**
     * Plain field with no synchronization; it is read on the IO thread that runs
     * replaceIdentities.
     */
    public IdentityListener listener;

    public IdentityRepository(final ApplicationSettings dataSource, final ServicesRepositoryInjector provider) {
        this.dataSource = dataSource;
        this.provider = provider;
    }

    /**
     * Checks only the first element, so an array such as [null, id] counts as empty and nothing is
     * inserted.
     */
    private boolean hasIdentities(Identity... identities) {
        return identities != null && identities.length > 0 && identities[0] != null;
    }

    private static String toJson(List<Identity> identities) {
        List<WsIdentity> wsIdentities = new ArrayList<>();
        for (Identity item : identities) {
            wsIdentities.add(new WsIdentity(item));
        }
        // Serializes the WsIdentity wrappers rather than the Identity objects, so the JSON shape
        // follows WsIdentity; a null result becomes an empty string.
        String json = new GsonBuilder().create().toJson(wsIdentities);
        if (json == null) {
            json = "";
        }
        return json;
    }

    private static void postIfNotNull(MediatorLiveData<List<Identity>> result, List<Identity> identities) {
        if (identities != null) {
            // setValue is usable here because MediatorLiveData runs source callbacks on the main
            // thread.
            result.setValue(identities);
        }
    }

    private static void postJson(MediatorLiveData<String> result, List<Identity> identities) {
        // postValue is needed since this runs on an IO thread.
        result.postValue(toJson(identities));
    }

    private void postJsonAsync(final MediatorLiveData<String> result, final List<Identity> identities) {
        if (identities != null) {
            dataSource.executors.io().execute(() -> postJson(result, identities));
        }
    }

    private static void observeDatabase(MediatorLiveData<List<Identity>> result, LiveData<SunDatabase> previous, SunDatabase database) {
        if (database != null) {
            // Drops the database source once a database arrives, so later emissions cannot add the
            // DAO query twice.
            result.removeSource(previous);
            result.addSource(database.pushConfigurationDao().getConfigurationLiveData(), identities -> postIfNotNull(result, identities));
        }
    }

    private void insertIdentities(SunDatabase database, Identity[] identities) {
        replaceIdentities(database.pushConfigurationDao(), identities);
    }

    private void saveInTransaction(Identity[] identities) {
        final SunDatabase database = provider.getDatabaseProvider().getDatabase();
        // Any failure is swallowed, so the transaction rolls back and nothing is reported.
        try {
            database.runInTransaction(() -> insertIdentities(database, identities));
        } catch (Exception e) {
            // Ignored.
        }
    }

    private void replaceIdentities(PushConfigurationDao pushConfigurationDao, Identity... identities) {

        // Snapshot taken before the delete so the table after the replacement can be compared with
        // it.
        final List<IdentityEntity> existings = pushConfigurationDao.getAllConfigurations();

        pushConfigurationDao.deleteConfiguration(1);

        if (hasIdentities(identities)) {
            pushConfigurationDao.insertIdentities(InitAppMapper.toIdentityEntities(identities));
        }

        // Runs inside the transaction, so the listener is called before the commit; with equal
        // lists, e.g. saving the same identities again, no call is made.
        if (!IdentityEntity.areListEquals(pushConfigurationDao.getAllConfigurations(), existings)) {
            // Read into a local so a concurrent setListener between the null check and the call
            // cannot null it out.
            final IdentityListener listener = this.listener;
            if (listener != null) {
                listener.onIdentitiesChanged();
            }
        }
    }

    @Override
    public List<Identity> getIdentities() {
        final SunDatabase database = provider.getDatabaseProvider().getDatabase();
        final PushConfigurationDao pushConfigurationDao = database.pushConfigurationDao();
        return pushConfigurationDao.getAllIdentities();
    }

    @Override
    public void saveIdentities(Identity... identities) {
        dataSource.executors.io().execute(() -> saveInTransaction(identities));
    }

    @Override
    public LiveData<String> getIdentitiesLiveData() {
        final MediatorLiveData<String> result = new MediatorLiveData<>();
        final LiveData<List<Identity>> previous = observeIdentities();
        result.addSource(previous, identities -> postJsonAsync(result, identities));
        return result;
    }

    public LiveData<List<Identity>> observeIdentities() {
        final MediatorLiveData<List<Identity>> result = new MediatorLiveData<>();
        final LiveData<SunDatabase> databaseLiveData = provider.getDatabaseProvider().getDatabaseLiveData();
        result.addSource(databaseLiveData, database -> observeDatabase(result, databaseLiveData, database));
        return result;
    }

    public void setListener(IdentityListener listener) {
        this.listener = listener;
    }
}
