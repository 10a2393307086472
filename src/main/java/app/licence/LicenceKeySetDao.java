/*
 * Contract for storing, removing and listing media licence records.
 */
package app.licence;

import java.util.List;

public interface LicenceKeySetDao {
    void upsert(MediaLicense lkeyset);

    void delete(MediaLicense lkset);

    List getAll();
}
