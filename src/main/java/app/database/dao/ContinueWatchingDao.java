package app.database.dao;

import androidx.lifecycle.LiveData;
import app.entity.ContinueWatchingEntity;
import kotlin.coroutines.Continuation;

/**
 * Each find call suspends and yields at most one row or null, while each observe call returns
 * LiveData that re-runs its query whenever the table changes.
 */
public interface ContinueWatchingDao {

    Object insert(final ContinueWatchingEntity cw, final Continuation continuation);

    Object deleteAll(final Continuation continuation);

    Object findByProduct(final String productId, final Continuation continuation);

    Object findByPlurimedia(final String plurimediaId, final Continuation continuation);

    Object findByProductOrPlurimedia(final String productId, final String plurimediaId, final Continuation continuation);

    LiveData observeByProduct(final String productId);

    LiveData observeByPlurimedia(final String plurimediaId);

    LiveData observeByProductOrPlurimedia(final String productId, final String plurimediaId);

}
