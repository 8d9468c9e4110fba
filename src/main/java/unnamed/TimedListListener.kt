/*
 * Callback receiving a batch of timed items with a long priority.
 */
package unnamed

interface TimedListListener {
    fun onItems(priority: Long, items: List<TimedItem>)
}
