/*
 * Declares access to stored configuration, status, server response and init data. Three methods
 * return LiveData for observing changes; the others read, insert, save or clear data synchronously
 * on the calling thread. insertConfigurations takes any number of entries and returns an array of
 * Long values.
 */
package com.dalrera.android.services.core.database;

import androidx.lifecycle.LiveData;

import com.dalrera.android.services.common.api.data.Configuration;
import com.dalrera.android.services.common.api.data.GAdId;
import com.dalrera.android.services.core.internal.data.Polls;
import com.dalrera.android.services.core.internal.data.ServerResponse;
import com.dalrera.android.services.core.internal.data.WsInitApp;
import com.dalrera.android.services.core.internal.data.db.StatusEntity;

public interface ServicesDao {

    LiveData<StatusEntity> getConfigurationLiveData();

    String getConfigValue(String name);

    LiveData<Polls> getStatusLiveData();

    StatusEntity getStatus();

    GAdId getGAdId();

    void saveInitResponse(WsInitApp.Response response);

    Long[] insertConfigurations(Configuration.ConfigurationEntry... entries);

    void setStatus(StatusEntity status);

    void clearInitData();

    LiveData<String> getServerLiveData(String fcmInitName);

    ServerResponse getServerResponse();

    void clearStatus();

    int deleteConfig();
}
