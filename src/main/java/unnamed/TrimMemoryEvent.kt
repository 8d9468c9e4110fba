/*
 * App events for memory state: low, normal, or trim at a level.
 */
package unnamed

sealed class MemoryEvent : AppEvent {
    object LowMemory : MemoryEvent()

    object Normal : MemoryEvent()

    data class TrimMemory(val level: Int) : MemoryEvent()
}
