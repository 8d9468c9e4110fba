/*
 * Context that holds no elements: get always returns null, fold returns initial unchanged and
 * minusKey returns itself. readResolve keeps deserialization from creating a second instance.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

@SinceKotlin("1.3")
object EmptyCoroutineContext : CoroutineContext, Serializable {
    private const val serialVersionUID: Long = 0
    private fun readResolve(): Any = EmptyCoroutineContext

    override fun <E : CoroutineContext.Element> get(key: Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun minusKey(key: Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
