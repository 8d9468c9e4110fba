package unnamed

/** What runs start-up tasks; a task keeps the dispatchers it was added to. */
interface TaskDispatcher
