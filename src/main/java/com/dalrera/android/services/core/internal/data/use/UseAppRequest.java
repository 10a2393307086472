/*
 * Carries the device and application of an app-use call as an immutable pair set once in the
 * constructor; Gson writes them under the keys named in @SerializedName.
 */
package com.dalrera.android.services.core.internal.data.use;

import com.dalrera.android.services.core.internal.data.Application;
import com.dalrera.android.services.core.internal.data.Device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseAppRequest {

    @Expose
    @SerializedName("device")
    private final Device device;

    @Expose
    @SerializedName("application")
    private final Application application;

    public UseAppRequest(Device device, Application application) {
        this.device = device;
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Returns an empty string whatever the fields hold.
     */
    @Override
    public String toString() {
        return "";
    }
}
