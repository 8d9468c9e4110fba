/*
 * Seven change kinds; the dispatcher maps the SDK's last-message and unread-count events to the
 * first two.
 */
package unnamed;

/** Which field of cached conversations a change event updates. */
public enum ConversationChangeType {
    TYPE_LAST_MESSAGE_CHANGED,
    TYPE_UNREAD_COUNT_CHANGED,
    TYPE_DRAFT_CHANGED,
    TYPE_BIZ_TYPE_CHANGED,
    TYPE_TOP_CHANGED,
    TYPE_NOTIFICATION_CHANGED,
    TYPE_EXTENSION_CHANGED
}
