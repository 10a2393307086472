/*
 * A function object returning the activity's ViewModelStore, read from the activity at each
 * invocation rather than at construction.
 */
package com.beltenia.rmcbfmplay

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class MainViewModelStoreProvider(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
