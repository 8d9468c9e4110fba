/*
 * Plain mutable record of three strings, all of which start as null.
 */
package unnamed;

/**
 * One row of the H5 web storage table: a value under a key within a namespace.
 */
public class ItemRecord {
    public String namespace;
    public String key;
    public String value;
}
