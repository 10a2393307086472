/*
 * Suspending contract for splash-screen data: settings (read newest, insert, delete, bump a run
 * counter) and pictures (insert, count matches, purge older versions). Each method takes a
 * Continuation and returns Object, the shape Kotlin suspend functions have when seen from Java.
 */
package database.dao;

import com.dalrera.android.services.core.sfr.ws.model.SplashPictureWsModel;
import com.dalrera.android.services.core.sfr.ws.model.SplashSettingsWsModel;

import kotlin.coroutines.Continuation;

public interface SplashDao {
    Object countPicture(int imageIndex, int version, String language, String orientation, Continuation continuation);

    Object deletePicturesBefore(int version, Continuation continuation);

    Object deleteSettings(Continuation continuation);

    Object getSettings(Continuation continuation);

    Object incrementSplashRun(Continuation continuation);

    Object insertPicture(SplashPictureWsModel splashPictureWsModel, Continuation continuation);

    Object insertSettings(SplashSettingsWsModel splashSettingsWsModel, Continuation continuation);
}
