package app.database.dao;

/** The catalogue database's `last_update` table (its readers wait in unbuilt/). */
public interface LastUpdateDao {
}
