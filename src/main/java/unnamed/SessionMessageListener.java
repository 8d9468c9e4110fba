/*
 * Receives batches of added, removed and changed messages, plus the progress of a send.
 */
package unnamed;

import java.util.List;

/** Message events of one conversation. */
public interface SessionMessageListener {
    void onAdded(List<BizMessage> messages);

    void onRemoved(List<BizMessage> messages);

    void onChanged(List<BizMessage> messages);

    void onSendProgress(MessageSendProgress progress);
}
