/*
 * Contract for storing and observing FavoriteEntity rows: a suspending upsert and deleteAll, plus
 * LiveData lookups by product id, by plurimedia id, or by both.
 */
package app.database.dao;

import androidx.lifecycle.LiveData;
import app.entity.FavoriteEntity;
import kotlin.coroutines.Continuation;

public interface ProgressDao {

    Object upsert(final FavoriteEntity progress, final Continuation param);

    Object deleteAll(final Continuation<? super kotlin.Unit> param);

    LiveData<FavoriteEntity> observeByProductId(final String productId);

    LiveData<FavoriteEntity> observeByPlurimediaId(final String plurimediaId);

    LiveData<FavoriteEntity> observeByIds(final String productId, final String plurimediaId);

}
