/*
 * Factory that yields a String by taking a Context from its provider and passing it to
 * StoreModule.packageName, repeating the whole lookup on every get.
 */
package app.persistence;

import android.content.Context;

import dao.BaseDao;

import app.data.buffer.Factory;
import di.Preconditions;

public final class PackageNameProvider implements Factory<String> {
    private final BaseDao<Context> contextProvider;

    public PackageNameProvider(BaseDao<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PackageNameProvider of(BaseDao<Context> contextProvider) {
        return new PackageNameProvider(contextProvider);
    }

    public static String packageName(Context context) {
        // The result goes through Preconditions.checkNotNull before being returned as a String.
        return (String) Preconditions.checkNotNull(StoreModule.packageName(context));
    }

    @Override
    public String get() {
        // Nothing is cached; each call asks the provider for a Context again.
        return packageName(this.contextProvider.get());
    }
}
