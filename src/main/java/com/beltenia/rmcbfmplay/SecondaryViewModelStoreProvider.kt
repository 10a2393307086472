/*
 * A function object that yields the activity's ViewModelStore, looked up from the activity on
 * every call.
 */
package com.beltenia.rmcbfmplay

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class SecondaryViewModelStoreProvider(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
