/*
 * Synchronous access to the stored request configuration and to per-service web-service results:
 * reads the newest result for a service, reads the configuration, and saves either one.
 */
package com.dalrera.android.services.core.database;

import com.dalrera.android.services.core.internal.data.RequestConfiguration;
import com.dalrera.android.services.core.internal.data.WsResult;
import com.dalrera.android.services.core.internal.data.WsResultId;

public interface RequestDao {
    WsResult getLastResult(WsResultId id);

    RequestConfiguration getRequestConfiguration();

    void saveRequestConfiguration(RequestConfiguration requestConfiguration);

    void saveWsResult(WsResult wsResult);
}
