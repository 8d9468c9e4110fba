/*
 * Reports how a group creation ended: either the created conversation or an error.
 */
package unnamed;

/** Result of creating a group conversation. */
public interface GroupCreateCallback {
    void onSuccess(ConversationResult conversation);

    void onError(ErrorInfo error);
}
