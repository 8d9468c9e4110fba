package unnamed

/** An app-wide event (e.g. MemoryEvent). */
interface AppEvent
