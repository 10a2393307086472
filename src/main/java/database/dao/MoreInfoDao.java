/*
 * Blocking contract to count, clear and bulk-insert more-info rows.
 */
package database.dao;

import java.util.List;

public interface MoreInfoDao {
    int count();

    void deleteAll();

    void insert(List list);
}
