/*
 * A function object that returns the activity's ViewModelStore, fetched from the activity on each
 * invocation.
 */
package com.beltenia.rmcbfmplay

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class TertiaryViewModelStoreProvider(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
