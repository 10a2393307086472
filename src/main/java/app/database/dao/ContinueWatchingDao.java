/*
 * Declares storage for ContinueWatchingEntity records: a suspending insert and deleteAll,
 * suspending single-record lookups by product id, by plurimedia id or by either, and LiveData
 * versions of the same three lookups that update as stored data changes. The suspending lookups
 * resume with the entity, or null when nothing matches.
 */
package app.database.dao;

import androidx.lifecycle.LiveData;
import app.entity.ContinueWatchingEntity;
import kotlin.coroutines.Continuation;

public interface ContinueWatchingDao {

    Object insert(final ContinueWatchingEntity cw, final Continuation continuation);

    Object deleteAll(final Continuation continuation);

    Object findByProduct(final String productId, final Continuation<? super ContinueWatchingEntity> continuation);

    Object findByPlurimedia(final String plurimediaId, final Continuation<? super ContinueWatchingEntity> continuation);

    Object findByProductOrPlurimedia(final String productId, final String plurimediaId, final Continuation<? super ContinueWatchingEntity> continuation);

    LiveData<ContinueWatchingEntity> observeByProduct(final String productId);

    LiveData<ContinueWatchingEntity> observeByPlurimedia(final String plurimediaId);

    LiveData<ContinueWatchingEntity> observeByProductOrPlurimedia(final String productId, final String plurimediaId);

}
