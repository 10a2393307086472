package app.database.dao;

/** The catalogue database's `search_history` table (its readers wait in unbuilt/). */
public interface SearchHistoryDao {
}
