/*
 * Gives each installation a stable random id. It is cached in a static field, backed by the
 * persistent string store under the "services.common" group, and created once as a random UUID if
 * neither the cache nor the store has one.
 */
package app.storage;

import android.content.Context;

import app.service2.ServiceLocator;

import java.util.UUID;

public abstract class InstallationId {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(InstallationId.class);
    private static String cachedId = null;

    /**
     * Synchronized so that two threads racing on first use cannot each generate and store a
     * different UUID.
     */
    public static synchronized String getInstallationId(Context context) {
        // The assignment inside the condition fills the cache from the store; only when the stored
        // value is also null does the method go on to generate a new id.
        if (cachedId == null && (cachedId = ServiceLocator.getService(context).getPersistentStringWithDefault("services.common", "Installation.ID", null)) == null) {
            cachedId = UUID.randomUUID().toString();
            ServiceLocator.getService(context).putPersistentString("services.common", "Installation.ID", cachedId);
        }
        return cachedId;
    }
}
