package com.beltenia.rmcbfmplay.app.fip.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.FunctionAdapter

class FipPlayerFragment {
    /**
     * Wraps a lambda as an Observer. Equality goes by the wrapped function, so removing an
     * observer with a new wrapper around the same function matches the one registered.
     */
    internal class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override val functionDelegate: Function<*>
            get() = function

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean =
            other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == (other as FunctionAdapter).functionDelegate

        /**
         * Hashes the same delegate equals compares, keeping both consistent inside observer
         * collections.
         */
        override fun hashCode(): Int = functionDelegate.hashCode()
    }

    /**
     * Hands back the same fragment on every call.
     */
    class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class StoreOwnerProvider(private val provider: () -> Fragment) : () -> ViewModelStoreOwner {
        /**
         * A Fragment is a ViewModelStoreOwner, so this cast holds for fragment-backed providers;
         * any other target would throw ClassCastException.
         */
        override fun invoke(): ViewModelStoreOwner =
            provider.invoke() as ViewModelStoreOwner
    }

    class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        /**
         * The owner is resolved lazily, so the store is first touched on the first invoke.
         */
        override fun invoke(): ViewModelStore =
            owner.value.viewModelStore
    }

    class CreationExtrasProvider(
        private val provider: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        /**
         * Order is explicit extras first, then the owner's default extras, then Empty; a null
         * provider or null result falls through.
         */
        override fun invoke(): CreationExtras {
            val fromStore = provider?.invoke()
            if (fromStore != null) {
                return fromStore
            }
            val hasDefaultProvider = owner.value as? HasDefaultViewModelProviderFactory
            // Owners without a default factory get CreationExtras.Empty, never null.
            return hasDefaultProvider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

    /**
     * The Secondary and Tertiary sets repeat the first set's behaviour exactly, giving separate
     * provider chains.
     */
    class SecondaryFragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class SecondaryStoreOwnerProvider(private val provider: () -> Fragment) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner =
            provider.invoke() as ViewModelStoreOwner
    }

    class SecondaryViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore =
            owner.value.viewModelStore
    }

    class SecondaryCreationExtrasProvider(
        private val provider: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            val fromStore = provider?.invoke()
            if (fromStore != null) {
                return fromStore
            }
            val hasDefaultProvider = owner.value as? HasDefaultViewModelProviderFactory
            return hasDefaultProvider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }

    class TertiaryFragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class TertiaryStoreOwnerProvider(private val provider: () -> Fragment) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner =
            provider.invoke() as ViewModelStoreOwner
    }

    class TertiaryViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore =
            owner.value.viewModelStore
    }

    class TertiaryCreationExtrasProvider(
        private val provider: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            val fromStore = provider?.invoke()
            if (fromStore != null) {
                return fromStore
            }
            val hasDefaultProvider = owner.value as? HasDefaultViewModelProviderFactory
            return hasDefaultProvider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
    }
}
