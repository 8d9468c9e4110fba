/*
 * Singleton that receives AIM SDK message callbacks and fans them out in two ways. Weakly held
 * SessionMessageListeners, keyed by cid, get added, removed and changed messages as BizMessage
 * lists. GlobalMessageListeners get only added messages (minus ignorable ones) and recalled
 * messages, each tagged with its conversation's bizType. That bizType comes from IMService's
 * conversation cache, and for uncached conversations it is fetched from AIMConvService before
 * delivery. The SDK listeners stay attached to AIMMsgService only while at least one listener of
 * either kind exists, and every add or remove re-checks this.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgChangeListener;
import com.alibaba.android.ark.AIMMsgListener;
import com.alibaba.android.ark.AIMMsgSendMediaProgress;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMNewMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 将 AIM SDK 的回调分派给各个业务监听
 */
public class MessageEventDispatcher {
    private static final String TAG = "AIMMsgEventDispatcher";

    /**
     * These action codes are also passed as the bizType argument of global dispatch: ADDED goes to
     * both kinds of listener, REMOVED and CHANGED only to session listeners, and RECALLED only to
     * global listeners.
     */
    private static final int MSG_ACTION_ADDED = 1;
    private static final int MSG_ACTION_REMOVED = 2;
    private static final int MSG_ACTION_CHANGED = 3;
    private static final int MSG_ACTION_RECALLED = 11;

    /**
     * 各个业务注册的监听
     */
    public HashMap<String, WeakReference<SessionMessageListener>> sessionListeners = new HashMap<>();

    /**
     * 全局的消息监听
     */
    public CopyOnWriteArraySet<GlobalMessageListener> globalListeners = new CopyOnWriteArraySet<>();

    /**
     * Tracks whether msgListener and msgChangeListener are currently attached; it is changed only
     * inside the synchronized register and unregister methods.
     */
    public boolean registered = false;

    /**
     * Filled by dispatchToSessions with the localid-to-mid pair of every message it handles,
     * whatever the action; within this class only clearAll empties it.
     */
    public ConcurrentHashMap<String, String> localToMsgIds = new ConcurrentHashMap<>();

    /**
     * 监听 AIM 消息的添加和删除
     */
    public AIMMsgListener msgListener = new AIMMsgListener() {
        // Unwraps each new message and sends the full set to session listeners, then the
        // non-ignorable subset to global listeners as added.
        @Override
        public void OnAddedMessages(ArrayList<AIMNewMessage> list) {
            ArrayList<AIMMessage> aimMessages = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (AIMNewMessage newMessage : list) {
                    aimMessages.add(newMessage.msg);
                }
            }

            dispatchToSessions(aimMessages, MSG_ACTION_ADDED);
            dispatchAddedFiltered(aimMessages);
        }

        // Stored messages are not dispatched to anyone.
        @Override
        public void OnStoredMessages(ArrayList<AIMMessage> list) {
        }

        @Override
        public void OnRemovedMessages(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_REMOVED);
        }
    };

    /**
     * 消息变更的监听。包括消息的状态、撤回、扩展等的改变。
     */
    public AIMMsgChangeListener msgChangeListener = new AIMMsgChangeListener() {
        @Override
        public void OnMsgExtensionChanged(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
        }

        @Override
        public void OnMsgLocalExtensionChanged(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
        }

        @Override
        public void OnMsgReadStatusChanged(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
        }

        // A recall reaches session listeners as an ordinary change and global listeners as a
        // recall event.
        @Override
        public void OnMsgRecalled(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
            dispatchByBizType(MSG_ACTION_RECALLED, list);
        }

        @Override
        public void OnMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress) {
            // Progress goes only to the session listener registered for progress.cid, never to
            // global listeners.
            if (progress == null || TextUtils.isEmpty(progress.cid)) {
                return;
            }
            WeakReference<SessionMessageListener> weakRef;
            synchronized (MessageEventDispatcher.this) {
                weakRef = sessionListeners.get(progress.cid);
            }
            if (weakRef != null) {
                SessionMessageListener listener = weakRef.get();
                // A cleared weak reference means the listener was garbage collected, so its stale
                // entry is dropped.
                if (listener == null) {
                    synchronized (MessageEventDispatcher.this) {
                        sessionListeners.remove(progress.cid);
                    }
                } else {
                    MessageSendProgress p = new MessageSendProgress(progress);
                    listener.onSendProgress(p);
                }
            }
        }

        @Override
        public void OnMsgStatusChanged(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
        }

        @Override
        public void OnMsgUnreadCountChanged(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
        }

        @Override
        public void OnMsgUserExtensionChanged(ArrayList<AIMMessage> list) {
            dispatchToSessions(list, MSG_ACTION_CHANGED);
        }
    };

    // 单例
    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialised, which the JVM does once and
         * thread-safely.
         */
        public static final MessageEventDispatcher instance = new MessageEventDispatcher();

        public static MessageEventDispatcher getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例
     *
     * @return MessageEventDispatcher
     */
    public static MessageEventDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 注册一个指定 cid 的监听
     *
     * @param cid      会话 ID
     * @param listener SessionMessageListener
     */
    public synchronized void addSessionListener(String cid, SessionMessageListener listener) {
        // A null listener is ignored, and a new listener for an existing cid replaces the old one.
        // Only a weak reference is kept, so the caller must hold the listener strongly or it stops
        // receiving once collected.
        if (listener != null) {
            sessionListeners.put(cid, new WeakReference<>(listener));
            registerAimListener();
        }
    }

    /**
     * 移除指定 cid 的监听
     *
     * @param cid 会话 ID
     */
    public synchronized void removeSessionListener(String cid) {
        // Removes whatever is registered for cid regardless of who added it, then detaches the SDK
        // listeners if nothing is left.
        sessionListeners.remove(cid);
        unregisterAimListener();
    }

    /**
     * 移除指定 cid 的监听。
     * 这里会判断传进的 listener 是否和已经注册的一致
     *
     * @param cid      会话 ID
     * @param listener SessionMessageListener
     */
    public synchronized void removeSessionListenerIfSame(String cid, SessionMessageListener listener) {
        if (listener != null) {
            WeakReference<SessionMessageListener> listenerWeakRef = sessionListeners.get(cid);
            SessionMessageListener registeredListener = listenerWeakRef == null ? null : listenerWeakRef.get();
            // Compares by identity, so a caller whose listener was already replaced for this cid
            // cannot remove the newer one. A collected listener reads as null and never matches.
            if (registeredListener == listener) {
                sessionListeners.remove(cid);
                unregisterAimListener();
            }
        }
    }

    /**
     * 将一个监听注册到全局，所有的会话消息都会分发给他。
     *
     * @param listener GlobalMessageListener for AIM
     */
    public synchronized void addGlobalListener(GlobalMessageListener listener) {
        if (listener != null) {
            // The set ignores duplicates, and unlike session listeners it holds listeners strongly
            // until they are removed.
            globalListeners.add(listener);
            registerAimListener();
        }
    }

    /**
     * 从全局监听中移除指定监听
     *
     * @param listener GlobalMessageListener for AIM
     */
    public synchronized void removeGlobalListener(GlobalMessageListener listener) {
        if (listener != null) {
            globalListeners.remove(listener);
            unregisterAimListener();
        }
    }

    /**
     * 刷新注册
     */
    public synchronized void refreshRegistration() {
        // Lets callers retry attaching, for example when msgService was null at the time a
        // listener was added and registered stayed false.
        registerAimListener();
    }

    /**
     * 将注册的监听都销毁掉
     */
    public synchronized void clearAll() {
        // Both listener collections are emptied first, so the unregister call that follows always
        // finds them empty.
        localToMsgIds.clear();
        sessionListeners.clear();
        globalListeners.clear();
        unregisterAimListener();
    }

    public Map<String, String> getLocalToMsgIds(){
        // Returns the live map, not a copy.
        return localToMsgIds;
    }

    /**
     * 按会话 cid 分组后分发给对应的会话监听
     */
    public final void dispatchToSessions(final ArrayList<AIMMessage> aimMessages, int action) {
        // Groups messages by cid, records each localid-to-mid pair, then converts and delivers one
        // batch per cid that has a live listener. Example: m1 and m3 in c1 and m2 in c2, with a
        // listener only for c1; that listener gets [m1, m3] in one call and c2 is skipped. Action
        // codes other than ADDED, REMOVED and CHANGED reach no listener.
        if (aimMessages == null) {
            return;
        }

        DelimitedStringBuilder msgIds = new DelimitedStringBuilder();
        HashMap<String, List<AIMMessage>> messageSessionDictionary = new HashMap<String, List<AIMMessage>>(1);
        for (AIMMessage message : aimMessages) {
            String cid = message.getCid();
            List<AIMMessage> sessionMessages = messageSessionDictionary.get(cid);
            if (sessionMessages == null) {
                sessionMessages = new ArrayList<>();
                messageSessionDictionary.put(cid, sessionMessages);
            }
            sessionMessages.add(message);
            // Both localid and mid must be non-null here, since ConcurrentHashMap rejects null
            // keys and values.
            localToMsgIds.put(message.localid, message.mid);
            msgIds.append(message.localid);
        }

        if (!sessionListeners.isEmpty()) {
            for (Map.Entry<String, List<AIMMessage>> entry : messageSessionDictionary.entrySet()) {
                String cid = entry.getKey();
                WeakReference<SessionMessageListener> listenerWeakRef;
                // Only the lookup holds the monitor; the listener itself is called outside it.
                synchronized (this) {
                    listenerWeakRef = sessionListeners.get(cid);
                }
                if (listenerWeakRef != null) {
                    SessionMessageListener listener = listenerWeakRef.get();
                    if (listener != null) {
                        List<AIMMessage> sessionMessages = entry.getValue();
                        if (sessionMessages != null && !sessionMessages.isEmpty()) {
                            List<BizMessage> bizMessages = MessageUtils.convertToBizMessages(sessionMessages);
                            switch (action) {
                                case MSG_ACTION_ADDED:
                                    listener.onAdded(bizMessages);
                                    break;
                                case MSG_ACTION_REMOVED:
                                    listener.onRemoved(bizMessages);
                                    break;
                                case MSG_ACTION_CHANGED:
                                    listener.onChanged(bizMessages);
                                    break;
                            }
                        }
                    } else {
                        synchronized (this) {
                            sessionListeners.remove(cid);
                        }
                    }
                }
            }
        }

        // The id list is built for this debug log only.
        if (Log2.debugEnabled && !msgIds.isEmpty()) {
            Log2.logWarning(TAG, String.format("dispatch %s, msg ids: %s", actionName(action), msgIds.toString()));
        }
    }

    /**
     * 查询缺少缓存会话的消息所属会话，补上 bizType 后分发给全局监听。
     *
     * @param bizType    复用 MSG_ACTION_XXX 的值
     * @param aimMessage List&lt;AIMMessage&gt; the messages need to dispatch, may be null
     */
    public final void dispatchWithoutBizType(int bizType, List<AIMMessage> aimMessage, Set<String> cidsWithoutBizType) {
        // bizType carries an action code, ADDED or RECALLED. Nothing happens without messages,
        // cids or a conversation service. Otherwise it fetches the missing conversations and, on
        // success, tags each message with the bizType of the returned conversation that has the
        // same cid before notifying global listeners. Messages whose conversation is not returned
        // are dropped, and a failure is only logged.
        if (aimMessage == null || aimMessage.isEmpty()) {
            return;
        }

        if (cidsWithoutBizType == null || cidsWithoutBizType.isEmpty()) {
            return;
        }

        AIMConvService convService = IMService.getInstance().getConversationHolder().convService;
        if (convService == null) {
            return;
        }

        final int type = bizType;
        final List<AIMMessage> messageList = aimMessage;
        convService.GetConversations(new ArrayList<String>(cidsWithoutBizType), new AIMConvGetConvListener() {
            @Override
            public void OnFailure(AIMError aimError) {
                Log2.logError(TAG, "handleWithoutBizTypeMessageList fail: " + aimError.toString());
            }

            @Override
            public void OnSuccess(ArrayList<AIMConversation> conversations) {
                List<BizMessage> businessMessages = new ArrayList<>();
                DelimitedStringBuilder msgIds = new DelimitedStringBuilder();
                for (AIMMessage message : messageList) {
                    // Every message is compared with every returned conversation; for example, 3
                    // messages and 2 conversations make 6 comparisons.
                    for (AIMConversation conversation : conversations) {
                        if (message.cid.equals(conversation.cid)) {
                            BizMessage businessMessage = new BizMessage(message);
                            businessMessage.setBizType(conversation.getBizType());
                            businessMessages.add(businessMessage);
                            msgIds.append(businessMessage.getLocalId());
                        }
                    }
                }
                notifyGlobalListeners(type, businessMessages);
                if (Log2.debugEnabled && !msgIds.isEmpty()) {
                    Log2.logWarning(TAG, "dispatch global " + actionName(type) + ":" + msgIds);
                }
            }
        });
    }

    /**
     * Removes messages that MessageUtils.isIgnorable flags before global dispatch; session
     * listeners already received the unfiltered list.
     */
    public final void dispatchAddedFiltered(ArrayList<AIMMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }

        ArrayList<AIMMessage> copy = new ArrayList<>();
        for (AIMMessage msg : msgs) {
            if (!MessageUtils.isIgnorable(msg)) {
                copy.add(msg);
            }
        }
        dispatchByBizType(MSG_ACTION_ADDED, copy);
    }

    /**
     * Splits messages by whether IMService has their conversation cached. Cached ones are tagged
     * and delivered at once; the rest, with their distinct cids, go to dispatchWithoutBizType for
     * an async lookup. Example: m1 in cached c1, m2 and m3 in uncached c2; global listeners get
     * [m1] now and [m2, m3] later.
     */
    public final void dispatchByBizType(int bizType, ArrayList<AIMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            List<BizMessage> businessMessages = null;
            List<AIMMessage> noBizTypeMessages = null;
            Set<String> cidsWithoutBizType = null;
            DelimitedStringBuilder msgIds = new DelimitedStringBuilder();

            for (AIMMessage message : messages) {
                ConversationResult conversation = IMService.getInstance().getCacheConversation(message.cid);
                if (conversation != null) {
                    if (businessMessages == null) {
                        businessMessages = new ArrayList<>();
                    }
                    BizMessage businessMessage = new BizMessage(message);
                    businessMessage.setBizType(conversation.getBizType());
                    businessMessages.add(businessMessage);
                    msgIds.append(businessMessage.getLocalId());
                } else {
                    if (noBizTypeMessages == null) {
                        noBizTypeMessages = new ArrayList<>();
                    }
                    noBizTypeMessages.add(message);
                    if (cidsWithoutBizType == null) {
                        cidsWithoutBizType = new HashSet<>();
                    }
                    cidsWithoutBizType.add(message.cid);
                }
            }

            // businessMessages is still null when no conversation was cached;
            // notifyGlobalListeners then does nothing.
            notifyGlobalListeners(bizType, businessMessages);
            if (Log2.debugEnabled && !msgIds.isEmpty()) {
                Log2.logWarning(TAG, "dispatch global " + actionName(bizType) + ":" + msgIds);
            }
            dispatchWithoutBizType(bizType, noBizTypeMessages, cidsWithoutBizType);
        }
    }

    public final void notifyGlobalListeners(int bizType, List<BizMessage> messages) {
        if (globalListeners != null && messages != null && !messages.isEmpty()) {
            // Iteration works on a snapshot of the CopyOnWriteArraySet, so listeners added or
            // removed during delivery do not change this round. Only ADDED and RECALLED result in
            // a call.
            for (GlobalMessageListener listener : globalListeners) {
                if (listener != null) {
                    switch (bizType) {
                        case MSG_ACTION_ADDED:
                            listener.onAdded(messages);
                            break;
                        case MSG_ACTION_RECALLED:
                            listener.onRecalled(messages);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 根据注册的 listener 数量来控制 AIMLisener 的注册与否
     */
    public final synchronized void registerAimListener() {
        // Attaches both SDK listeners once, when any listener of either kind exists. A null
        // msgService leaves registered false so a later call can try again.
        if (!sessionListeners.isEmpty() || !globalListeners.isEmpty()) {
            if (!registered) {
                final IMService service = IMService.getInstance();
                AIMMsgService msgService = service.getConversationHolder().msgService;
                if (msgService != null) {
                    Log2.logVerbose(TAG, "registerAIMListener");
                    registered = true;
                    msgService.AddMsgListener(msgListener);
                    msgService.AddMsgChangeListener(msgChangeListener);
                } else {
                    Log2.logError(TAG, "registerAIMListener error: aimMsgService is null.");
                }
            }
        }
    }

    /**
     * 根据注册的 listener 数量来控制 AIMLisener 的注册与否
     */
    public final synchronized void unregisterAimListener() {
        if (sessionListeners.isEmpty() && globalListeners.isEmpty()) {
            if (registered) {
                // The flag is reset before the service lookup, so it ends false whether or not the
                // SDK listeners could actually be removed.
                registered = false;
                final IMService service = IMService.getInstance();
                AIMMsgService msgService = service.getConversationHolder().msgService;
                if (msgService != null) {
                    Log2.logVerbose(TAG, "unregisterAIMListener");
                    msgService.RemoveMsgListener(msgListener);
                    msgService.RemoveMsgChangeListener(msgChangeListener);
                } else {
                    Log2.logDebug(TAG, "unregisterAIMListener error: aimMsgService is null.");
                }
            }
        }
    }

    public final String actionName(int bType) {
        String actionString;
        // Maps action codes to the names used in debug log text; unknown codes give UNKNOWN.
        switch (bType) {
            case MSG_ACTION_ADDED:
                actionString = "onAdded";
                break;
            case MSG_ACTION_REMOVED:
                actionString = "onRemoved";
                break;
            case MSG_ACTION_CHANGED:
                actionString = "onChanged";
                break;
            case MSG_ACTION_RECALLED:
                actionString = "onRecalled";
                break;
            default:
                actionString = "UNKNOWN";
                break;
        }
        return actionString;
    }
}
