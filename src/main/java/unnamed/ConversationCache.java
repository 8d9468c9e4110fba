/*
 * Keeps conversation results in two structures that must stay in step: a map keyed by conversation
 * id for lookup, and a list re-sorted with ListUtils.sortConversations for ordered display.
 * putConversations inserts or replaces whole objects and reports only ids that were new.
 * updateConversations patches cached objects in place from AIM conversation change events and
 * hands uncached ones back for fetching. removeConversations drops entries; it and
 * updateConversations both append the affected ids to a caller-supplied DelimitedStringBuilder,
 * and clear empties both structures.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache for conversations
 */
public class ConversationCache {
    /**
     * The synchronizedList wrapper locks each single call only; ordering comes from the re-sort
     * after every put and update, not from insertion.
     */
    public List<ConversationResult> conversationList = Collections.synchronizedList(new ArrayList<ConversationResult>());
    /**
     * Mirrors conversationList: each value here is the same object as an entry in the list, keyed
     * by its conversation id.
     */
    public ConcurrentHashMap<String, ConversationResult> conversationMap = new ConcurrentHashMap<>();

    /**
     * Null entries and empty ids are skipped, and null input returns an empty list without
     * re-sorting. A known id has its old object replaced in both structures but is not reported.
     * Example: the cache holds A and the input is [A', B]; the cache ends with A' and B sorted,
     * and [B] is returned. A duplicate id within one input is reported once, and the later object
     * wins in the cache.
     */
    public synchronized List<ConversationResult> putConversations(List<ConversationResult> results) {
        List<ConversationResult> addedConversations = new ArrayList<>();
        if (results == null) {
            return addedConversations;
        }
        for (ConversationResult conversation : results) {
            if (conversation != null) {
                String convId = conversation.getConversationId();
                if (!TextUtils.isEmpty(convId)) {
                    ConversationResult lastConv;
                    if (conversationMap.containsKey(convId)) {
                        lastConv = conversationMap.remove(convId);
                        // List removal uses equals, so the stale object is taken out before the
                        // replacement is appended below.
                        conversationList.remove(lastConv);
                    } else {
                        addedConversations.add(conversation);
                    }
                    conversationMap.put(convId, conversation);
                    conversationList.add(conversation);
                }
            }
        }
        // Sorting once after all inserts puts appended entries into the order sortConversations
        // defines, rather than leaving them at the end.
        ListUtils.sortConversations(conversationList);
        return addedConversations;
    }

    /**
     * Returns the live list, not a copy, so callers see later puts, removals and re-sorts.
     */
    public List<ConversationResult> getConversations() {
        return conversationList;
    }

    /**
     * Get conversation
     *
     * @param conversationId convId
     * @return conversation or null if not exists
     */
    public ConversationResult getConversation(String conversationId) {
        // ConcurrentHashMap throws NullPointerException for a null key, so a null id does not
        // produce the documented null result.
        return conversationMap.get(conversationId);
    }

    /**
     * Skips empty or unknown ids and returns the removed objects in input order, appending each
     * removed id to eventConvIds. The remaining list keeps its order, so no re-sort follows.
     */
    public List<ConversationResult> removeConversations(List<String> conversationIds, @NonNull DelimitedStringBuilder eventConvIds) {
        List<ConversationResult> convList = new ArrayList<>();
        if (conversationIds != null) {
            for (String convId : conversationIds) {
                if (!TextUtils.isEmpty(convId) && conversationMap.containsKey(convId)) {
                    ConversationResult conv = conversationMap.remove(convId);
                    if (conv != null) {
                        conversationList.remove(conv);
                        convList.add(conv);
                        eventConvIds.append(conv.getConversationId());
                    }
                }
            }
        }
        return convList;
    }

    /**
     * Returns null, not an empty list, when convList is null or empty, and needGetList must be
     * non-null. For each cached cid, it copies modifyTime plus the single field chosen by type
     * onto the cached object, records the id and returns the object. Conversations not in the
     * cache are added to needGetList for the caller to fetch; they are not inserted here.
     */
    public List<ConversationResult> updateConversations(List<AIMConversation> convList, List<AIMConversation> needGetList, ConversationChangeType type, @NonNull DelimitedStringBuilder eventConvIds) {
        if (convList == null || convList.isEmpty()) {
            return null;
        }
        List<ConversationResult> updatedList = new ArrayList<>();
        for (AIMConversation conv : convList) {
            String convId = conv.cid;
            BizMessage lastMessage;
            ConversationResult cacheConv = conversationMap.get(convId);
            if (cacheConv != null) {
                eventConvIds.append(convId);
                switch (type) {
                    case TYPE_LAST_MESSAGE_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        AIMMessage lastMsg = conv.lastMsg;
                        // A last message that is null or has an empty localid clears the cached
                        // last message instead of being wrapped.
                        if (lastMsg != null && !TextUtils.isEmpty(lastMsg.localid)) {
                            lastMessage = new BizMessage(conv.lastMsg);
                            cacheConv.setLastMessage(lastMessage);
                        } else {
                            cacheConv.setLastMessage(null);
                        }
                        break;
                    case TYPE_UNREAD_COUNT_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        cacheConv.setRedPoint(conv.redPoint);
                        break;
                    case TYPE_DRAFT_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        cacheConv.setDraft(conv.draft);
                        break;
                    case TYPE_BIZ_TYPE_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        cacheConv.setBizType(conv.bizType);
                        break;
                    case TYPE_TOP_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        cacheConv.setTopRank(conv.topRank);
                        break;
                    case TYPE_NOTIFICATION_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        cacheConv.setMuteNotification(conv.muteNotification);
                        break;
                    case TYPE_EXTENSION_CHANGED:
                        cacheConv.setModifyTime(conv.modifyTime);
                        cacheConv.setExtension(conv.extension);
                        break;
                    // Other change types still count as updated: the object is returned and its id
                    // recorded, but no field changes.
                    default:
                        break;
                }
                updatedList.add(cacheConv);
            } else {
                needGetList.add(conv);
            }
        }
        // The patched fields can change the order sortConversations produces, so the whole list is
        // re-sorted.
        ListUtils.sortConversations(conversationList);
        return updatedList;
    }

    /**
     * The list and the map are cleared in two separate steps.
     */
    public void clear() {
        conversationList.clear();
        conversationMap.clear();
    }
}
