package unnamed

/** The kind of a dispatcher a task runs on (DispatcherType's cases). */
interface DispatcherSpec
