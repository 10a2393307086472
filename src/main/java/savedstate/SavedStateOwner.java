package savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Any owner of a saved state registry is also a lifecycle owner.
 */
public interface SavedStateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
