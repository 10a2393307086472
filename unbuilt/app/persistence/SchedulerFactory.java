/*
 * Factory that builds a new Scheduler on each get from five providers: four are read for their
 * current values, while the config provider is passed on as the provider itself. The static create
 * does the construction, so a caller holding the values can build a Scheduler without providers.
 */
package app.persistence;

import dao.BaseDao;

import app.data.buffer.Factory;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerFactory implements Factory<Scheduler> {
    private final BaseDao<Clock> clockProvider;
    private final BaseDao configProvider;
    private final BaseDao<Clock> executorProvider;
    private final BaseDao<Store> storeProvider;
    private final BaseDao<SqliteStore> wakerProvider;

    /**
     * Parameters come in executor, clock, store, waker, config order, which differs from field
     * declaration order; of and create follow the same order.
     */
    public SchedulerFactory(BaseDao<Clock> executorProvider, BaseDao<Clock> clockProvider, BaseDao<Store> storeProvider, BaseDao<SqliteStore> wakerProvider, BaseDao configProvider) {
        this.executorProvider = executorProvider;
        this.clockProvider = clockProvider;
        this.storeProvider = storeProvider;
        this.wakerProvider = wakerProvider;
        this.configProvider = configProvider;
    }

    public static SchedulerFactory of(BaseDao<Clock> executorProvider, BaseDao<Clock> clockProvider, BaseDao<Store> storeProvider, BaseDao<SqliteStore> wakerProvider, BaseDao configProvider) {
        return new SchedulerFactory(executorProvider, clockProvider, storeProvider, wakerProvider, configProvider);
    }

    /**
     * store and sqliteStore arrive as Object and are cast here, so a wrong type throws
     * ClassCastException during construction.
     */
    public static Scheduler create(Clock executor, Clock clock, Object store, Object sqliteStore, BaseDao configProvider) {
        return new Scheduler(executor, clock, (Store) store, (SqliteStore) sqliteStore, configProvider);
    }

    /**
     * Each call reads fresh values from the providers in constructor order and builds a separate
     * Scheduler; nothing is cached between calls.
     */
    @Override
    public Scheduler get() {
        // the config provider itself is handed over, not its value
        return create(this.executorProvider.get(), this.clockProvider.get(), this.storeProvider.get(), this.wakerProvider.get(), this.configProvider);
    }
}
