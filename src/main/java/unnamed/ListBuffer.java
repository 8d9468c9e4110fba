/*
 * Moves pending records into one reused list, so records left uncleared after a failed encode stay
 * ahead of the new ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the records being encoded: collect moves the pending records in after any left from an
 * encoding that failed; the caller clears the returned list once they are encoded.
 */
public class ListBuffer<T> {
    private final List<T> items = new ArrayList<>();

    public List<T> collect(List<T> pending) {
        items.addAll(pending);
        pending.clear();
        // Returns the internal list itself rather than a copy, which is why the caller's clear
        // empties the buffer.
        return items;
    }
}
