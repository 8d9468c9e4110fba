/*
 * Static builders for the IM SDK's single and group conversation parameters, converting app uids
 * with UserUtil, plus an in-place sort of conversations. The group builder copies the extension
 * map and adds optional entries on top of it. The sort works on a copy and writes it back while
 * holding the list's lock.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMGroupCreateGroupConvParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Builders of IM request parameters and the conversation list order. */
public final class ListUtils {

    public static AIMConvCreateSingleConvParam createSingleConvParam(String userId, String peerImUid) {
        AIMConvCreateSingleConvParam param = new AIMConvCreateSingleConvParam();
        // The current user is added first, then the peer.
        param.uids.add(UserUtil.createUserId(userId));
        param.uids.add(UserUtil.createUserId(peerImUid));
        return param;
    }

    /** The group's members are the given uids; extString is its title, the rest its extension. */
    public static AIMGroupCreateGroupConvParam createGroupParam(List<String> uids, String extString, String selfAttributeMap,
            String compensateMessage, String extMessage, HashMap<String, String> extStringMap) {
        AIMGroupCreateGroupConvParam param = new AIMGroupCreateGroupConvParam();
        for (String uid : uids) {
            param.uids.add(UserUtil.createUserId(uid));
        }
        param.title = extString;
        // Copies the map so the puts below don't change the caller's map.
        param.ext = extStringMap == null ? new HashMap<>() : new HashMap<>(extStringMap);
        // Null values are skipped, and these keys overwrite any same-named entries from
        // extStringMap.
        if (selfAttributeMap != null) param.ext.put("selfAttribute", selfAttributeMap);
        if (compensateMessage != null) param.ext.put("compensateMessage", compensateMessage);
        if (extMessage != null) param.ext.put("extMessage", extMessage);
        return param;
    }

    /** Pinned first (higher top rank), then the most recently changed. */
    public static void sortConversations(List<ConversationResult> list) {
        // Locks the list, so other code synchronizing on it never sees it half cleared.
        synchronized (list) {
            List<ConversationResult> copy = new ArrayList<>(list);
            // Sorts descending on both keys: with ranks 2 and 0, rank 2 comes first; with equal
            // ranks, modify time 500 comes before 300.
            Collections.sort(copy, (a, b) -> a.getTopRank() != b.getTopRank()
                    ? Long.compare(b.getTopRank(), a.getTopRank())
                    : Long.compare(b.getModifyTime(), a.getModifyTime()));
            list.clear();
            list.addAll(copy);
        }
    }
}
