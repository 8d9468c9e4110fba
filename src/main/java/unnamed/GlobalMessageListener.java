/*
 * Receives batches of messages, with one call for additions and another for recalls.
 */
package unnamed;

import java.util.List;

/** New and recalled messages of every conversation, with their conversation's biz type. */
public interface GlobalMessageListener {
    void onAdded(List<BizMessage> messages);

    void onRecalled(List<BizMessage> messages);
}
