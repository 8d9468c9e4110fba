package unnamed

/** An item with a time (TimedListListener's batches). */
interface TimedItem
