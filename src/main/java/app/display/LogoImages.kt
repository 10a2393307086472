/*
 * Looks up a store's logo URL through its image set, either in the home-screen logo format at
 * small size or in the plain logo format at a chosen size.
 */
package app.display

import android.content.Context
import app.catalog.Store
import app.catalog2.ImageFormat
import app.catalog2.TextSize

object LogoImages {
    @JvmStatic fun logoUrl(store: Store, context: Context): String? {
        return store.images.getImageUrl(
            context,
            TextSize.SMALL,
            ImageFormat.FORMAT_LOGO_HOME,
        )
    }

    @JvmStatic fun logoUrlForSize(
        store: Store,
        context: Context,
        imageSize: TextSize = TextSize.SMALL,
    ): String? {
        return store.images.getImageUrl(
            context,
            imageSize,
            ImageFormat.FORMAT_LOGO,
        )
    }

    /** The store's logo at the default (small) size. */
    @JvmStatic fun logoUrlWithDefaultSize(store: Store, context: Context): String? = logoUrlForSize(store, context)
}
