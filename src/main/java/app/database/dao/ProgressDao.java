package app.database.dao;

import androidx.lifecycle.LiveData;
import app.entity.FavoriteEntity;
import kotlin.coroutines.Continuation;

public interface ProgressDao {

    /**
     * Takes a FavoriteEntity for the progress data, so callers must build that entity type.
     */
    Object upsert(final FavoriteEntity progress, final Continuation param);

    Object deleteAll(final Continuation param);

    LiveData observeByProductId(final String productId);

    LiveData observeByPlurimediaId(final String plurimediaId);

    /**
     * Observes by either id, mirroring the product-or-plurimedia lookup in the other dao.
     */
    LiveData observeByIds(final String productId, final String plurimediaId);

}
