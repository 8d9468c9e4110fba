/*
 * Holds three SDK listener objects that pass each event's conversations through ConversationCache
 * and then fan the cache's results out to the registered app listeners. The add and remove service
 * methods attach and detach these same instances, so detaching needs the service object that was
 * attached. App listeners sit in copy-on-write sets, so a second registration has no effect and a
 * listener may add or remove listeners while being notified. Notification runs synchronously
 * inside the SDK callback.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvChangeListener;
import com.alibaba.android.ark.AIMConvListListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMGroupChangeListener;
import com.alibaba.android.ark.AIMGroupService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Turns the IM SDK's conversation and group events into updates of the conversation cache and
 * hands the updated conversations to the app's conversation, group and group member listeners.
 */
public class ConvListenerDispatcher {
    private final ConversationCache cache;
    private final CopyOnWriteArraySet<ConversationListener> conversationListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<GroupChangeListener> groupListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<GroupMemberChangeListener> memberListeners = new CopyOnWriteArraySet<>();

    private final AIMConvListListener convListListener = new AIMConvListListener() {
        @Override
        public void OnAddedConversations(ArrayList<AIMConversation> list) {
            // New conversations are wrapped and stored first; only the list putConversations
            // returns is announced, and nothing is sent when that list is empty.
            notifyAdded(cache.putConversations(toResults(list)));
        }

        @Override
        public void OnRemovedConversations(ArrayList<String> cids) {
            // Only conversations the cache actually held and removed are announced; unknown ids
            // produce no onRemoved call.
            List<ConversationResult> removed = cache.removeConversations(cids, new DelimitedStringBuilder());
            if (!removed.isEmpty()) {
                for (ConversationListener l : conversationListeners) l.onRemoved(removed);
            }
        }
    };

    private final AIMConvChangeListener convChangeListener = new AIMConvChangeListener() {
        @Override
        public void OnConvLastMessageChanged(ArrayList<AIMConversation> list) {
            changed(list, ConversationChangeType.TYPE_LAST_MESSAGE_CHANGED);
        }

        @Override
        public void OnConvUnreadCountChanged(ArrayList<AIMConversation> list) {
            changed(list, ConversationChangeType.TYPE_UNREAD_COUNT_CHANGED);
        }
    };

    private final AIMGroupChangeListener groupChangeListener = new AIMGroupChangeListener() {
        @Override
        public void OnGroupTitleChanged(ArrayList<AIMConversation> list) {
            // The event's conversations are stored again, and listeners get the newly wrapped
            // objects rather than anything putConversations returns.
            List<ConversationResult> results = cachedResults(list);
            for (GroupChangeListener l : groupListeners) l.onTitleChanged(results);
        }

        @Override
        public void OnGroupMemberCountChanged(ArrayList<AIMConversation> list) {
            // Member-count changes go to both the group listeners and the member listeners, group
            // listeners first.
            List<ConversationResult> results = cachedResults(list);
            for (GroupChangeListener l : groupListeners) l.onMemberCountChanged(results);
            for (GroupMemberChangeListener l : memberListeners) l.onMemberCountChanged(results);
        }

        @Override
        public void OnGroupDismissed(ArrayList<String> cids) {
            // Dismissal tells group listeners the raw ids from the event, whether or not the cache
            // held them.
            cache.removeConversations(cids, new DelimitedStringBuilder());
            for (GroupChangeListener l : groupListeners) l.onDismissed(cids);
        }
    };

    public ConvListenerDispatcher(ConversationCache cache) {
        this.cache = cache;
    }

    public void addConvService(AIMConvService service) {
        // A null service, as the holder has while nobody is signed in, is ignored.
        if (service == null) return;
        service.AddConvListListener(convListListener);
        service.AddConvChangeListener(convChangeListener);
    }

    public void removeConvService(AIMConvService service) {
        if (service == null) return;
        service.RemoveConvListListener(convListListener);
        service.RemoveConvChangeListener(convChangeListener);
    }

    public void attachGroupService(AIMGroupService service) {
        if (service != null) service.AddGroupChangeListener(groupChangeListener);
    }

    public void removeGroupService(AIMGroupService service) {
        if (service != null) service.RemoveGroupChangeListener(groupChangeListener);
    }

    public void addConversationListener(ConversationListener l) { conversationListeners.add(l); }
    public void removeConversationListener(ConversationListener l) { conversationListeners.remove(l); }
    public void addGroupListener(GroupChangeListener l) { groupListeners.add(l); }
    public void removeGroupListener(GroupChangeListener l) { groupListeners.remove(l); }
    public void addGroupMemberListener(GroupMemberChangeListener l) { memberListeners.add(l); }
    public void removeGroupMemberListener(GroupMemberChangeListener l) { memberListeners.remove(l); }

    /** Cached conversations are updated in place; ones not cached yet are added. */
    private void changed(List<AIMConversation> list, ConversationChangeType type) {
        List<AIMConversation> uncached = new ArrayList<>();
        // updateConversations applies the field that type names to cached conversations and
        // collects the ones it has no entry for into uncached; a null or empty result skips
        // onChanged.
        List<ConversationResult> updated = cache.updateConversations(list, uncached, type, new DelimitedStringBuilder());
        if (updated != null && !updated.isEmpty()) {
            for (ConversationListener l : conversationListeners) l.onChanged(updated);
        }
        // Uncached conversations are then added and announced, so one event can produce both
        // onChanged and onAdded, in that order.
        notifyAdded(cache.putConversations(toResults(uncached)));
    }

    private void notifyAdded(List<ConversationResult> added) {
        // putConversations must return a non-null list, since isEmpty is called on it directly.
        if (added.isEmpty()) return;
        for (ConversationListener l : conversationListeners) l.onAdded(added);
    }

    /** The group's cached conversation with the new values (the group is cached if it was not). */
    private List<ConversationResult> cachedResults(List<AIMConversation> list) {
        List<ConversationResult> results = toResults(list);
        cache.putConversations(results);
        return results;
    }

    private static List<ConversationResult> toResults(List<AIMConversation> list) {
        List<ConversationResult> results = new ArrayList<>();
        // A null SDK list is treated as empty and gives an empty result.
        for (AIMConversation conv : list == null ? Collections.<AIMConversation>emptyList() : list) {
            results.add(new ConversationResult(conv));
        }
        return results;
    }
}
