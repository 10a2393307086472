/*
 * Factory that builds a SqliteStore from a Context, a name and an integer version, each read from
 * its own provider on every get. The static create does the construction, and of wraps the three
 * providers into a factory.
 */
package app.persistence;

import android.content.Context;

import dao.BaseDao;

import app.data.buffer.Factory;

public final class SqliteStoreFactory implements Factory<SqliteStore> {
    private final BaseDao<Context> contextProvider;
    private final BaseDao<String> nameProvider;
    private final BaseDao<Integer> versionProvider;

    public SqliteStoreFactory(BaseDao<Context> contextProvider, BaseDao<String> nameProvider, BaseDao<Integer> versionProvider) {
        this.contextProvider = contextProvider;
        this.nameProvider = nameProvider;
        this.versionProvider = versionProvider;
    }

    public static SqliteStoreFactory of(BaseDao<Context> contextProvider, BaseDao<String> nameProvider, BaseDao<Integer> versionProvider) {
        return new SqliteStoreFactory(contextProvider, nameProvider, versionProvider);
    }

    public static SqliteStore create(Context context, String str, int i) {
        return new SqliteStore(context, str, i);
    }

    @Override
    public SqliteStore get() {
        // Unboxes the version with intValue(), so a provider returning a null Integer throws
        // NullPointerException here; two get calls yield two distinct stores.
        return create(this.contextProvider.get(), this.nameProvider.get(), this.versionProvider.get().intValue());
    }
}
