package com.beltenia.rmcbfmplay.cast

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import cast.CastRouteChooser
import app.res.ThemeResIds

/**
 * A [MediaRouteActionProvider] that will display the right themed dialogs.
 */
class MediaRouteActionProviderTheme(context: Context) : MediaRouteActionProvider(context) {

    // Inner classes
    // ---------------------------------------------------------------------------------------------

    /**
     * A simple provider for theme impl of dialog.
     */
    class ThemedDialogFactoryProvider : MediaRouteDialogFactory() {
        /**
         * The route chooser and controller dialogs are both built through the themed fragments
         * below.
         */
        override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment = ThemedDialogFactory()
        override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment = ThemedControllerDialogFactory()
    }

    /**
     * A simple factory used to create a themed CastRouteChooser (i.e MediaRouteChooser) instance.
     */
    class ThemedDialogFactory : MediaRouteChooserDialogFragment() {
        /**
         * The chooser dialog is a CastRouteChooser built with the chooser theme, not the default
         * dialog.
         */
        override fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog = CastRouteChooser(context, ThemeResIds.chooserDialogTheme)
    }

    /**
     * A simple factory used to create a themed controller dialog.
     */
    class ThemedControllerDialogFactory : MediaRouteControllerDialogFragment() {
        /**
         * The controller dialog keeps the stock class and only applies the controller theme.
         */
        override fun onCreateControllerDialog(context: Context, savedInstanceState: Bundle?): MediaRouteControllerDialog = MediaRouteControllerDialog(context, ThemeResIds.controllerDialogTheme)
    }

    // Constructor
    // ----------------------------------------------------------------------------------

    init {
        // The factory is set in init, so every dialog this provider opens is already themed.
        setDialogFactory(ThemedDialogFactoryProvider())
    }
}
