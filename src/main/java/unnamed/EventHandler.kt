/*
 * Single-method handler that takes an emitter and an event of type T.
 */
package unnamed

internal fun interface EventHandler<T: BaseEvent>: BaseHandler {
    fun handle(emitter: EventEmitter, event: T)
}
