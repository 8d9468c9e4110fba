/*
 * Plain mutable record of a name, a count and a list of tags.
 */
package unnamed;

import java.util.List;

public class ItemRecord2 {
    public String name;

    public int count;

    public List<String> tags;
}
