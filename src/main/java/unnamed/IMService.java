/*
 * Wraps an instant-messaging client behind one shared instance: initialize stores the client once,
 * and login, logout, registerBiz and unregisterBiz reach it through a lazily created
 * ConversationService after registering authListener with AuthManager. authListener follows the
 * login status and, on entering or leaving the logged-in state, attaches or detaches the holder's
 * conversation and group services to listenerDispatcher and clears the user id, event
 * registrations and conversation cache. Conversation calls read conversationHolder.convService or
 * groupService, treat null as not logged in, and answer through the caller's callback with
 * ErrorInfo codes: -2 for bad arguments, -3 for a missing initialize or a changed uid, -4 for not
 * logged in.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;

import java.util.HashMap;
import java.util.List;

public class IMService {
    /**
     * Static and set only by the first initialize call; null means every login-related call fails
     * with -3 or returns false.
     */
    public static AimClient imClient;
    /**
     * Volatile so the double-checked creation in getConversationService publishes a fully built
     * instance to other threads.
     */
    public volatile ConversationService conversationManager;

    /**
     * Its convService and groupService fields are read on every call, and a null value there is
     * what this class reports as "you are not login.".
     */
    public ConversationHolder conversationHolder = new ConversationHolder();
    public ConversationCache conversationCache = new ConversationCache();
    /**
     * Registered with AuthManager by login, logout, registerBiz and unregisterBiz, and turns
     * status changes into attaching or detaching the SDK services.
     */
    public AuthManager.AuthListener authListener = new AuthManager.AuthListener() {
        // default status
        public ImStatus currentStatus = ImStatus.IM_STATUS_NON_LOGIN;

        @Override
        public synchronized void onStatusChanged(ImStatus status) {
            // Only a move into LOGIN_ED from another status attaches, and only LOGIN_ED to
            // NON_LOGIN detaches; for example, LOGIN_ED reported twice attaches once, and any
            // other change is just recorded.
            if (currentStatus != ImStatus.IM_STATUS_LOGIN_ED
                    && status == ImStatus.IM_STATUS_LOGIN_ED) {
                currentStatus = status;
                attachServices();
            } else if (currentStatus == ImStatus.IM_STATUS_LOGIN_ED
                    && status == ImStatus.IM_STATUS_NON_LOGIN) {
                currentStatus = status;
                detachServices();
            } else {
                currentStatus = status;
            }

        }

        @Override
        public void onError(ErrorInfo error) {
            Log2.logError("IMService", "auth error:" + error.toString());
        }

        @Override
        public synchronized void onConnected() {
            // Re-registers events and re-adds only the conversation service after a reconnect; the
            // group service is left as it was attached.
            MessageEventDispatcher.getInstance().refreshRegistration();
            getListenerDispatcher(IMService.this).addConvService(getConversationHolderOf(IMService.this).convService);
        }

        @Override
        public synchronized void onLogout(String reason) {
            // Detaches on every logout callback, whatever currentStatus holds.
            detachServices();
        }

        public final void attachServices() {
            // initServices runs first so the services handed to listenerDispatcher on the next
            // lines are the ones just created.
            getConversationHolderOf(IMService.this).initServices();
            MessageEventDispatcher.getInstance().refreshRegistration();
            getListenerDispatcher(IMService.this).addConvService(getConversationHolderOf(IMService.this).convService);
            getListenerDispatcher(IMService.this).attachGroupService(getConversationHolderOf(IMService.this).groupService);
        }

        public final void detachServices() {
            // Resetting the user id is what lets a different uid pass the uid-changed check in
            // login afterwards.
            UserUtil.resetUserId();
            MessageEventDispatcher.getInstance().clearAll();
            synchronized (IMService.this) {
                // The services are removed from the dispatcher before clearServices runs, so the
                // dispatcher gets back the same objects it was given in attachServices; the
                // removal holds the IMService lock that getConversationService and the
                // synchronized login and logout also take.
                getListenerDispatcher(IMService.this).removeConvService(getConversationHolderOf(IMService.this).convService);
                getListenerDispatcher(IMService.this).removeGroupService(getConversationHolderOf(IMService.this).groupService);
            }
            getConversationHolderOf(IMService.this).clearServices();
            // Clearing the cache last stops getConversation from serving conversations of the user
            // who was logged out.
            getConversationCache(IMService.this).clear();
        }
    };
    /**
     * Built with the same conversationCache instance the conversation calls and proxies use, so
     * both work on one cache.
     */
    public final ConvListenerDispatcher listenerDispatcher = new ConvListenerDispatcher(conversationCache);

    /**
     * Static accessors give the anonymous authListener direct reach to the enclosing instance's
     * fields.
     */
    public static ConvListenerDispatcher getListenerDispatcher(IMService imService) {
        return imService.listenerDispatcher;
    }

    public static ConversationHolder getConversationHolderOf(IMService imService) {
        return imService.conversationHolder;
    }

    public static ConversationCache getConversationCache(IMService imService) {
        return imService.conversationCache;
    }

    /**
     * The first call wins: later calls, even with another client, change neither imClient nor the
     * user type taken from its appKey.
     */
    public synchronized static void initialize(AimClient imClient) {
        if (IMService.imClient == null) {
            IMService.imClient = imClient;
            UserUtil.setUserType(imClient.appKey);
        }
    }

    /**
     * The holder class creates the single instance when it is first used, and class initialization
     * makes that thread-safe without locking.
     */
    public static IMService getInstance() {
        return SingletonHolder.getInstance();
    }

    public IMService() {

    }

    @NonNull
    public ConversationHolder getConversationHolder() {
        return conversationHolder;
    }

    /**
     * Double-checked locking builds the service once; the imClient argument matters only on that
     * first call, and later calls return the existing service whatever they pass.
     */
    public final ConversationService getConversationService(AimClient imClient) {
        if (conversationManager == null) {
            synchronized (IMService.this) {
                if (conversationManager == null) {
                    conversationManager = new ConversationService(conversationHolder, imClient);
                }
            }

        }
        return conversationManager;
    }

    public List<ConversationResult> getConversations() {
        return conversationCache.getConversations();
    }

    public ConversationResult getCacheConversation(String cid) {
        // An empty or null cid returns null without touching the cache.
        if (TextUtils.isEmpty(cid)) {
            Log2.logDebug("IMService", "getCacheConversation fail, cid is null.");
            return null;
        }

        return conversationCache.getConversation(cid);
    }

    /**
     * get an conversation by cid.
     *
     * @param cid the conversation cid
     */
    public void getConversation(String cid, ResultListener2 loadConversationListener2) {
        // A null listener makes the call a silent no-op, since there is nowhere to report a
        // result.
        if (loadConversationListener2 == null) {
            return;
        }

        if (TextUtils.isEmpty(cid)) {
            loadConversationListener2.onError(new ErrorInfo(-2, "cid is null."));
            return;
        }

        // A cache hit calls onResult on the caller's thread and never reaches the SDK; only a miss
        // goes to convService, with the cache passed to the proxy.
        ConversationResult cacheConversation = getCacheConversation(cid);
        if (cacheConversation != null) {
            loadConversationListener2.onResult(cacheConversation);
            return;
        }

        AIMConvService convService = conversationHolder.convService;
        if (convService != null) {
            convService.GetConversation(cid, new GetSingleConvListenerProxy(conversationCache, loadConversationListener2));
        } else {
            loadConversationListener2.onError(new ErrorInfo(-4, "you are not login."));
            Log2.logDebug("IMService", String.format("%s, you are not login.", "getConversation fail"));
        }
    }

    /**
     * create a single conversation.
     */
    public void createSingleConversation(String userId, String peerImUid, HashMap<String, String> extStringMap, ResultListener2 listener2) {
        AIMConvService aimConvService = conversationHolder.convService;
        // With no conversation service and a null listener, this returns without logging anything.
        if (aimConvService == null) {
            if (listener2 != null) {
                listener2.onError(new ErrorInfo(-4, "you are not login."));
                Log2.logDebug("IMService", String.format("%s, you are not login.", "createSingleConversation fail"));
            }
            return;
        }

        AIMConvCreateSingleConvParam params = ListUtils.createSingleConvParam(userId, peerImUid);
        // Replaces whatever ext map createSingleConvParam built with the caller's map.
        params.ext = extStringMap;
        aimConvService.CreateSingleConversation(params, new ConvCreateListenerProxy(listener2), null);
    }

    /**
     * create group conversation.
     */
    public void createGroupConversation(List<String> groupIds, String extString, String selfAttributeMap, String compensateMessage, String extMessage, HashMap<String, String> extStringMap, GroupCreateCallback groupCreateCallback) {
        AIMGroupService aimGroupService = conversationHolder.groupService;

        // A missing group service is reported as -2 "param is invalid" rather than -4, and the log
        // line carries both the service and the id list so the cause can be told apart.
        if (aimGroupService == null || groupIds == null || groupIds.isEmpty()) {
            if (groupCreateCallback != null) {
                groupCreateCallback.onError(new ErrorInfo(-2, "create group param is invalid."));
            }
            Log2.logError("IMService", "create group param is invalid." + ",aimGroupService:" + aimGroupService + ",uidList:" + groupIds);
            return;
        }

        aimGroupService.CreateGroupConversation(ListUtils.createGroupParam(groupIds, extString, selfAttributeMap, compensateMessage, extMessage, extStringMap), new GroupCreateListener(groupCreateCallback));
    }

    /**
     * load local conversations.
     *
     * @param lastCid      the last conversation cid.
     * @param pageCount    how many conversations to load, between 1 and 100.
     * @param loadCallback the loaded result callback
     */
    public void loadConversations(String lastCid, int pageCount, ConversationsCallback loadCallback) {
        // The range is checked before login state, so a pageCount of 0 or 101 yields -2 even when
        // logged out; 1 to 100 inclusive passes.
        if (pageCount < 1 || pageCount > 100) {
            if (loadCallback != null) {
                loadCallback.onError(new ErrorInfo(-2, "count must between 1 and 100."));
            }
            return;
        }

        AIMConvService convService = conversationHolder.convService;
        if (convService == null) {
            if (loadCallback != null) {
                loadCallback.onError(new ErrorInfo(-4, "you are not login."));
            }
            Log2.logDebug("IMService", String.format("%s, you are not login.", "loadConversationsWithCid fail"));
            return;
        }

        // pageCount goes both to the SDK and to the proxy together with the shared cache.
        convService.ListLocalConversationsWithCid(lastCid, pageCount, new LoadConversationsListenerProxy(conversationCache, pageCount, loadCallback));
    }

    /**
     * logout the im sdk.
     */
    public synchronized void logout(LoginCallback loginCallback) {
        // Fails with -3 before initialize; otherwise authListener is registered first so the
        // status change that logout causes reaches it.
        if (imClient == null) {
            if (loginCallback != null) {
                loginCallback.onError(new ErrorInfo(-3, "invoke initialize method first."));
            }
            Log2.logDebug("IMService", "logout error, invoke initialize method first.");
            return;
        }

        AuthManager.getInstance().registerListener(authListener);
        ConversationService conversationService = getConversationService(imClient);
        conversationService.logout(loginCallback);
    }

    /**
     * login the im sdk.
     *
     * @param imUId         the current user imUId
     * @param loginCallback the callback of user login
     */
    public synchronized void login(String imUId, LoginCallback loginCallback) {
        // Checks run in order: initialize done (-3), uid not empty (-2), uid unchanged (-3).
        if (imClient == null) {
            if (loginCallback != null) {
                loginCallback.onError(new ErrorInfo(-3, "invoke initialize method first."));
            }
            Log2.logDebug("IMService", "login error, invoke initialize method first.");
            return;
        }

        if (TextUtils.isEmpty(imUId)) {
            if (loginCallback != null) {
                loginCallback.onError(new ErrorInfo(-2, "uid can not be null."));
            }
            Log2.logDebug("IMService", "login error, uid can not be null.");
            return;
        }

        String userId = UserUtil.getUserId();
        // Only a different, non-empty stored uid is rejected: with a stored "a", login("a") goes
        // through but login("b") fails until detachServices resets the user id.
        if (!TextUtils.isEmpty(userId) && !userId.equals(imUId)) {
            ErrorInfo errorInfo = new ErrorInfo(-3, "login error, uid is changed, you should logout first；last uid：" + userId + ", current uid: " + imUId);
            if (loginCallback != null) {
                loginCallback.onError(errorInfo);
            }
            Log2.logDebug("IMService", errorInfo.toString());
            return;
        }

        // The listener is registered before login so the LOGIN_ED status that follows runs
        // attachServices.
        AuthManager.getInstance().registerListener(authListener);
        ConversationService conversationService = getConversationService(imClient);
        conversationService.login(imUId, loginCallback);
    }

    /**
     * hide a conversation.
     *
     * @param cid          the conversation cid
     * @param hideCallback the hided result callback
     */
    public void hideConversation(String cid, HideCallback hideCallback) {
        // A null callback returns before anything is done, so no hide request is sent at all.
        if (hideCallback == null) {
            return;
        }

        AIMConvService aimConvService = conversationHolder.convService;
        if (aimConvService == null) {
            hideCallback.onError(new ErrorInfo(-4, "you are not login."));
            Log2.logDebug("IMService", String.format("%s, you are not login.", "hideConversation fail"));
            return;
        }

        HideConversationCallback callback = new HideConversationCallback(hideCallback);
        callback.log("hideConversation: " + cid);
        // cid is not checked here and goes to the SDK as given, empty or null included.
        aimConvService.Hide(cid, callback);
    }

    /**
     * check user login status.
     *
     * @return true, if you are login, otherwise, return false.
     */
    public boolean isLoggedIn() {
        ImStatus status = getLoginStatus();
        return status == ImStatus.IM_STATUS_LOGIN_ED;
    }

    /**
     * add conversation listener, to listen conversation change.
     *
     * @param conversationListener the conversation changed will callback the listener
     */
    public void addConversationListener(ConversationListener conversationListener) {
        // Null listeners are skipped but the call is still logged; the add and remove methods
        // below follow the same rule.
        if (conversationListener != null) {
            listenerDispatcher.addConversationListener(conversationListener);
        }

        Log2.logVerbose("IMService", "addConversationListener: " + conversationListener);
    }

    /**
     * remove conversation listener.
     *
     * @param conversationListener the conversation listener
     */
    public void removeConversationListener(ConversationListener conversationListener) {
        if (conversationListener != null) {
            listenerDispatcher.removeConversationListener(conversationListener);
        }

        Log2.logVerbose("IMService", "removeConversationListener: " + conversationListener);
    }

    public void addGroupChangeListener2(GroupChangeListener groupChangeListener2) {
        if (groupChangeListener2 != null) {
            listenerDispatcher.addGroupListener(groupChangeListener2);
        }

        Log2.logVerbose("IMService", "addGroupChangeListener()");
    }

    /**
     * remove group listener.
     *
     * @param groupChangeListener2 GroupListener
     */
    public void removeGroupChangeListener2(GroupChangeListener groupChangeListener2) {
        if (groupChangeListener2 != null) {
            listenerDispatcher.removeGroupListener(groupChangeListener2);
        }

        Log2.logVerbose("IMService", "removeGroupChangeListener()");
    }

    /**
     * add group member listener2.
     *
     * @param memberChangeListener2 GroupMemberChangeListener
     */
    public void addGroupMemberChangeListener2(GroupMemberChangeListener memberChangeListener2) {
        if (memberChangeListener2 != null) {
            listenerDispatcher.addGroupMemberListener(memberChangeListener2);
        }

        Log2.logVerbose("IMService", "addGroupMemberChangeListener()");
    }

    /**
     * remove group member listener2.
     *
     * @param memberChangeListener2 GroupMemberChangeListener
     */
    public void removeGroupMemberChangeListener2(GroupMemberChangeListener memberChangeListener2) {
        if (memberChangeListener2 != null) {
            listenerDispatcher.removeGroupMemberListener(memberChangeListener2);
        }

        Log2.logVerbose("IMService", "removeGroupMemberChangeListener()");
    }

    /**
     * get current user login status. If not initialized, will return {@link ImStatus#IM_STATUS_NON_LOGIN}.
     *
     * @return the im login status.
     */
    public ImStatus getLoginStatus() {
        // Before initialize this returns NON_LOGIN without side effects; afterwards it may create
        // the ConversationService as a side effect.
        if (imClient == null) {
            return ImStatus.IM_STATUS_NON_LOGIN;
        }
        return getConversationService(imClient).getLoginStatus();
    }

    /**
     * register a tag.
     *
     * @return True means success,false means failure.
     */
    public boolean registerBiz(String biz) {
        // Returns false before initialize; otherwise it also registers authListener, like login
        // does.
        if (imClient == null) {
            Log2.logDebug("IMService", "registerBiz error, invoke initialize method first.");
            return false;
        }

        AuthManager.getInstance().registerListener(authListener);
        return getConversationService(imClient).registerBiz(biz);
    }

    /**
     * unregister a tag.
     *
     * @return True means success,false means failure.
     */
    public boolean unregisterBiz(String biz) {
        // Mirrors registerBiz: false before initialize, otherwise the listener is registered and
        // the service answers.
        if (imClient == null) {
            Log2.logDebug("IMService", "unregisterBiz error, invoke initialize method first.");
            return false;
        }

        AuthManager.getInstance().registerListener(authListener);
        return getConversationService(imClient).unregisterBiz(biz);
    }

    /**
     * Holds the single IMService; INSTANCE is built when this class is first initialized.
     */
    public static class SingletonHolder {
        public static final IMService INSTANCE = new IMService();

        public static IMService getInstance() {
            return INSTANCE;
        }
    }
}
