/*
 * Wraps each AIMMessage in a BizMessage, keeping the list order, and flags messages that have no
 * local id.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMessage;

import java.util.ArrayList;
import java.util.List;

/** Conversions of SDK messages. */
public final class MessageUtils {

    public static List<BizMessage> convertToBizMessages(List<AIMMessage> messages) {
        List<BizMessage> result = new ArrayList<>();
        for (AIMMessage m : messages) {
            result.add(new BizMessage(m));
        }
        return result;
    }

    /** A message without a local id is no real message (the cache treats it the same way). */
    public static boolean isIgnorable(AIMMessage msg) {
        // A null localid and an empty one both count, through TextUtils.isEmpty, and a null
        // message is ignorable too.
        return msg == null || TextUtils.isEmpty(msg.localid);
    }
}
