/*
 * A function object yielding the activity's default ViewModelProvider.Factory, fetched from the
 * activity at each call rather than stored.
 */
package com.beltenia.rmcbfmplay

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class TertiaryViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
