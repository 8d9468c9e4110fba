/*
 * Schema operations on map fields: each casts its Object argument to MapFieldLite (or to
 * MetadataHolder for entry metadata) and delegates to it. Merging copies the source entries into
 * the target. Callers must keep the returned map, because it may be a new mutable copy rather than
 * the target passed in.
 */
package unnamed;

import java.util.Map;

public class MapSchema implements Schema {
    @Override
    public Map<?, ?> asMap(Object mapField) {
        return (MapFieldLite) mapField;
    }

    @Override
    public Map<?, ?> asReadOnlyMap(Object mapField) {
        return (MapFieldLite) mapField;
    }

    @Override
    public MetadataHolder.Metadata<?, ?> getEntryMetadata(Object metadataHolder) {
        return ((MetadataHolder) metadataHolder).getMetadata();
    }

    @Override
    public boolean isImmutable(Object mapField) {
        return !((MapFieldLite) mapField).isMutable();
    }

    @Override
    public Object makeImmutable(Object mapField) {
        ((MapFieldLite) mapField).makeImmutable();
        return mapField;
    }

    @Override
    public Object mergeFrom(Object target, Object source) {
        return mergeMaps(target, source);
    }

    @Override
    public Object newEmptyMap(Object obj) {
        // The argument is ignored; each call returns a fresh mutable copy of the shared empty map
        // field.
        return MapFieldLite.emptyMapField().mutableCopy();
    }

    public static <K, V> MapFieldLite<K, V> mergeMaps(Object target, Object source) {
        MapFieldLite<K, V> targetMap = (MapFieldLite) target;
        MapFieldLite<K, V> sourceMap = (MapFieldLite) source;
        // An empty source returns the target as it was, even when that target is immutable.
        if (!sourceMap.isEmpty()) {
            // An immutable target is replaced by a mutable copy before merging.
            if (!targetMap.isMutable()) {
                targetMap = targetMap.mutableCopy();
            }
            targetMap.mergeFrom(sourceMap);
        }
        return targetMap;
    }
}
