/*
 * Works out which known app versions are newer than the one stored under a caller-given key.
 * getPendingVersions reads the stored string through the service locator and parses it as a
 * Version. It keeps each entry of a sorted copy of the one-entry versions list that compares above
 * that Version, then writes a fixed string under the same key.
 */
package app.activity;

import android.content.Context;

import com.dalrera.android.services.common.api.data.Version;

import app.service2.ServiceLocator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AppVersions {
    private static final Logger LOG;
    private static final List versions;
    public static final Version currentVersion = new Version(1, 2, 4);

    static {
        LOG = LoggerFactory.getLogger(AppVersions.class);
        // getPendingVersions sorts a copy and returns a new list, so this immutable list is never
        // handed out.
        versions = Collections.singletonList(AppVersions.currentVersion);
    }

    public static List getPendingVersions(Context context, String key, String defaultVersion) {
        Version userVersion = new Version(ServiceLocator.getService(context).getString(key, defaultVersion, null));
        ArrayList pendingVersions = new ArrayList();
        ArrayList sortedVersions = new ArrayList<>(AppVersions.versions);
        Collections.sort(sortedVersions);
        Iterator iterator = sortedVersions.iterator();

        while (iterator.hasNext()) {
            Version version = (Version) iterator.next();
            // Only strictly greater entries are kept. If the stored version is 1.2.4 the result is
            // empty, and it holds 1.2.4 only when the stored version compares below it.
            if (userVersion.compareTo(version) < 0) {
                pendingVersions.add(version);
            }
        }
        ServiceLocator.getService(context).putString(key, defaultVersion, "6.3.0");
        return pendingVersions;
    }
}
