/*
 * Declares one query returning item records for a name keyword.
 */
package unnamed;

import java.util.List;

public interface ItemRepository {
    List<ItemRecord> findItemsByName(String keyword);
}
