/*
 * Keeps a backstack of controller entries and drives each entry's lifecycle from the router's own
 * stage. Transactions, change requests and route events are queued as pending actions and drained
 * in order when the handler gets message 0. An action that returns false stays at the head and
 * blocks the rest until a later drain, which resume and destroy trigger through
 * scheduleProcessing. applyTransaction moves an existing entry to the top or creates a new one,
 * and performChangeRequest removes one, either at once or through an animated push or pop whose
 * finish runnable completes the lifecycle changes and clears transitioning. Entries flagged 16
 * overlay the entries below them, so visibility is worked out over runs of such entries.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class ControllerRouter {

    public final Context context;
    public final LayoutInflater inflater;
    public final TransitionRunner transitionRunner;
    /**
     * Fallback used when the constructor receives no change handler.
     */
    public final AnimationFactory defaultChangeHandler = new NoOpChangeHandler();
    /**
     * Copied into transactions and change requests that arrive without a change handler, at the
     * time they are enqueued.
     */
    public AnimationFactory currentChangeHandler;
    /**
     * True while a push or pop animation runs. Meanwhile applyTransaction and performChangeRequest
     * return false, so their action stays at the head of the queue.
     */
    public boolean transitioning;
    /**
     * Passed to each controller's init when its entry is created.
     */
    public Object hostData;

    /**
     * Index 0 is the bottom and the last element is the top. Entries join in create(), leave in
     * destroy() or destroyAll(), and are reordered by applyTransaction.
     */
    public final ArrayList<RouterEntry> backstack = new ArrayList<>();
    /**
     * Drained first to last by processPendingActions; the head is removed only after its execute
     * returns true.
     */
    public final ArrayList<PendingAction> pendingActions = new ArrayList<>();

    // Router stage: 1 = created, 2 = started, 4 = resumed.
    public int stage = 1;

    public ControllerRouter(Context context, LayoutInflater inflater, TransitionRunner transitionRunner, AnimationFactory defaultChangeHandler) {
        this.context = context;
        this.inflater = inflater;
        this.transitionRunner = transitionRunner;
        this.currentChangeHandler = defaultChangeHandler != null ? defaultChangeHandler : this.defaultChangeHandler;
    }

    /**
     * Stores the event's type and state on the matching entry so destroy() can forward them as a
     * result later; the eventType lands in containerId. Always returns true, so the action leaves
     * the queue even when no entry matches.
     */
    public boolean handleRequest(RouteEvent event, int eventType, SavedState savedState) {
        RouterEntry entry = findEntryForEvent(event);
        if (entry == null) return true;
        entry.containerId = eventType;
        entry.savedState = savedState;
        return true;
    }

    /**
     * Prefers the controller: a controller match whose entry has no view yields null without
     * trying the view. Otherwise it returns the entry that owns the event's view, or null.
     */
    public RouterEntry findEntryForEvent(RouteEvent event) {
        Controller controller = event.getController();
        if (controller != null) {
            RouterEntry entry = findEntryByController(controller);
            return entry == null || entry.view == null ? null : entry;
        }
        View view = event.getView();
        if (view != null) {
            RouterEntry entry = findEntryByView(view);
            return entry == null ? null : entry;
        }
        return null;
    }

    /**
     * Pops the entry that matches the request. Returns true when the pop is done or there is
     * nothing to do, and false only while another transition runs, so the action is retried.
     * Entries removed without animation are stopped and destroyed, and the entries beneath them
     * are started, at once; otherwise a pop animation runs and its finish runnable does the same.
     */
    public boolean performChangeRequest(final ChangeRequest request) {
        final RouterEntry entry = findEntryForEvent(request.event);
        if (entry == null) {
            return true;
        }
        request.entry = entry;
        request.controllerClass = entry.transaction.controllerType;
        request.view = entry.view;
        if (entry.isDestroyed()) {
            return true;
        }
        if (transitioning) {
            return false;
        }
        // Example: at stage 2 the removal is immediate even when animated is set; at stage 4, with
        // the entry resumed (state 4) and animated true, the pop animates.
        boolean immediate = stage <= 2 || !entry.isActive() || !request.animated;
        // Entries to reveal underneath, or null when a non-overlay entry above covers this one or
        // the entries below are already started or resumed.
        final ArrayList<EntryLifecycle> transitionEntries = collectTransitionEntries(entry, false);
        if (immediate) {
            request.entry.stop();
            // destroy() also removes the entry from the backstack and schedules another drain.
            request.entry.destroy();
            startEntries(transitionEntries, true);
            return true;
        }
        transitioning = true;
        request.entry.pause();
        // State 5 marks the entry as leaving: consumeEvent refuses to deliver to it, and stop()
        // still accepts it because isStartedOrStopping covers 5.
        entry.lifecycleState = 5;
        StartCallback startCallback = request.startCallback;
        AnimationFactory changeHandler = request.changeHandler;
        ArrayList<View> fromEntryViews = new ArrayList<>();
        fromEntryViews.add(entry.getView());
        // Runs when the pop animation ends; transitioning is cleared only after the revealed
        // entries have started.
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                entry.stop();
                entry.destroy();
                startEntries(transitionEntries, true);
                transitioning = false;
            }
        };
        TransitionRunner.PopTransition popTransition = new TransitionRunner.PopTransition(
                startCallback,
                changeHandler,
                transitionEntries,
                fromEntryViews,
                finish
        );
        transitionRunner.startPop(popTransition);
        return true;
    }

    /**
     * Queued instead of run directly, so the request is ordered behind actions queued earlier.
     */
    public void enqueueChangeRequest(final ChangeRequest request) {
        if (request.changeHandler == null) {
            request.changeHandler = currentChangeHandler;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return performChangeRequest(request);
            }
        });
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Off the main thread, handler.post queues the runnable ahead of message 0 on the same
     * handler, so the action is already in the list when that message drains it.
     */
    public void enqueueRouteEvent(final RouteEvent event, final int eventType, final SavedState savedState) {
        // Already on the main thread: apply right away.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleRequest(event, eventType, savedState);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingActions.add(new PendingAction() {
                    @Override
                    public boolean execute() {
                        return handleRequest(event, eventType, savedState);
                    }
                });
            }
        });
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Flag checks and lookups happen in applyTransaction when the action runs, against the
     * backstack as it is at that moment.
     */
    public void enqueueTransaction(final ControllerTransaction transaction) {
        if (transaction.changeHandler == null) {
            transaction.changeHandler = currentChangeHandler;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return applyTransaction(transaction);
            }
        });
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * First-in, first-out drain. An action returning false stays at the head and everything behind
     * it waits. Example: a transaction queued during an animation returns false, so a change
     * request queued after it also waits until a drain after the animation, triggered when an
     * entry resumes or is destroyed.
     */
    public void processPendingActions() {
        while (!pendingActions.isEmpty()) {
            PendingAction action = pendingActions.get(0);
            if (!action.execute()) {
                break;
            }
            pendingActions.remove(0);
        }
    }

    /**
     * Called from resume and destroy so that actions blocked by a transition or by a stopping
     * entry get another try.
     */
    public void scheduleProcessing() {
        if (!pendingActions.isEmpty()) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * Delivers a result to the entry that matches the event. Returns true when the result was
     * delivered or the entry is missing or destroyed, and false when the entry is in state 3 or 5,
     * so it waits.
     */
    public boolean consumeEvent(RouteEvent event, int eventType, int resultCode, SavedState state) {
        RouterEntry entry = findEntryForEvent(event);
        if (entry == null) {
            return true;
        }
        if (entry.isDestroyed()) {
            return true;
        }
        if (!entry.isStopping() && !entry.isStartedPending()) {
            entry.performRequest(eventType, resultCode, state);
            return true;
        }
        return false;
    }

    /**
     * Runs one transaction. Flags 2 and 4 find an entry by class (with a depth) or by controller
     * type and bring it and the overlay run after it to the top. Flag 8 does the same only for an
     * entry in the top visible run. Flag 16 or 1 creates a new entry, as does any search that
     * finds nothing. Transactions with none of these flags are dropped. Returns false only while a
     * transition is running.
     */
    public boolean applyTransaction(ControllerTransaction transaction) {
        if (transitioning) {
            return false;
        }

        // Animation needs both the request and a resumed router; at stages 1 and 2 everything
        // applies at once.
        boolean transitionAllowed = transaction.animated;
        if (stage <= 2) {
            transitionAllowed = false;
        }

        int removeStartIndex;
        RouterEntry targetEntry = null;
        ArrayList<RouterEntry> targetList = null;
        ArrayList<EntryLifecycle> targetPause = null;
        ArrayList<EntryLifecycle> targetCreate = null;

        // While the router is only created, the views of the top visible run (the topmost
        // non-overlay entry and all entries above it) are handed to retainView; an empty backstack
        // yields -1 and skips this.
        if (stage < 2) {
            int preserveIndex = findPrevNonRetainedIndex(backstack.size() - 1, 0);
            int end = backstack.size();
            int i = preserveIndex;
            while (preserveIndex >= 0 && i < end) {
                RouterEntry retained = backstack.get(i);
                transitionRunner.retainView(retained.getView());
                i = i + 1;
            }
        }

        // Flag 2: entries from the topmost non-overlay entry above the target up to the top are
        // stopped but kept. Example: stack [A, B, C(16), D] with target B gives removeStartIndex
        // 3, targetPause [D] and combined [B, C], leaving [A, D, B, C].
        if (transaction.hasFlag(2)) {
            int entryIndex;
            if (transaction.targetClass != null) {
                entryIndex = indexOfEntryByClass(transaction.targetClass, 0);
            } else {
                entryIndex = indexOfControllerType(transaction.controllerType);
            }
            if (entryIndex >= 0) {
                targetEntry = backstack.get(entryIndex);
                removeStartIndex = findPrevNonRetainedIndex(backstack.size() - 1, entryIndex + 1);
                if (removeStartIndex >= 0) {
                    targetPause = new ArrayList<>();
                    for (int index = removeStartIndex; index <= backstack.size() - 1; index = index + 1) {
                        targetPause.add(backstack.get(index));
                    }
                }
                ArrayList<RouterEntry> combined = singleEntryList(targetEntry);
                int endIndex = removeStartIndex < 0 ? backstack.size() : removeStartIndex;
                collectEntriesBetween(combined, entryIndex + 1, endIndex);
                targetList = combined;
            }
        } else if (transaction.hasFlag(8)) {
            if (transaction.targetClass != null) {
                targetEntry = findTopEntryByClass(transaction.targetClass);
            } else {
                targetEntry = findTopEntryByControllerType(transaction.controllerType);
            }
            if (targetEntry != null) {
                int index = backstack.indexOf(targetEntry);
                ArrayList<RouterEntry> combined = singleEntryList(targetEntry);
                collectEntriesBetween(combined, index + 1, backstack.size());
                targetList = combined;
            }
        } else if (transaction.hasFlag(4)) {
            int entryIndex;
            int startFrom = transaction.entryIndex;
            if (transaction.targetClass != null) {
                entryIndex = indexOfEntryByClass(transaction.targetClass, startFrom);
            } else {
                entryIndex = indexOfControllerType(transaction.controllerType);
            }
            if (entryIndex >= 0) {
                targetEntry = backstack.get(entryIndex);
                removeStartIndex = findNextNonRetainedIndex(entryIndex + 1);
                if (removeStartIndex >= 0) {
                    targetCreate = new ArrayList<>();
                    for (int index = removeStartIndex; index <= backstack.size() - 1; index = index + 1) {
                        targetCreate.add(backstack.get(index));
                    }
                }
                ArrayList<RouterEntry> combined = singleEntryList(targetEntry);
                int endIndex = removeStartIndex < 0 ? backstack.size() : removeStartIndex;
                collectEntriesBetween(combined, entryIndex + 1, endIndex);
                targetList = combined;
            }
        } else if (!transaction.hasFlag(16)) {
            if (!transaction.hasFlag(1)) {
                return true;
            }
        }

        ArrayList<EntryLifecycle> targetUnstack;

        // Removing and then re-adding moves the run to the top in its original order.
        if (targetEntry != null) {
            for (RouterEntry entry : targetList) {
                backstack.remove(entry);
            }
            for (RouterEntry entry : targetList) {
                backstack.add(entry);
            }
            targetUnstack = toLifecycleList(targetList);
            // Nothing above is paused or torn down, so the run was already the visible top. A
            // pause followed by the later start(true, true) resumes it again and applies the
            // restore state.
            if (isNullOrEmpty(targetCreate) && isNullOrEmpty(targetPause)) {
                pauseEntries(targetUnstack);
                transitionAllowed = false;
            } else {
                // Stopping drops the run to state 1, so the later start passes isCreated and runs
                // onStart again.
                stopEntries(targetUnstack);
            }
            // Applied once by start() or resumeIfReady(), then cleared.
            targetEntry.pendingRestoreState = transaction.restoreState;
        } else {
            RouterEntry newEntry = new RouterEntry(transaction);
            transaction.entry = newEntry;
            // Entries now visible below the new one, which will be stopped; null when the new
            // entry is an overlay (flag 16).
            targetPause = collectTransitionEntries(newEntry, true);
            targetUnstack = toLifecycleList(singleEntryList(newEntry));
            // If the runner refuses, the transaction is dropped as complete and the new entry is
            // never started.
            if (!transitionRunner.canApply(transaction)) {
                return true;
            }
        }

        if (transitionAllowed) {
            transitioning = true;
            StartCallback startCallback = transaction.startCallback;
            AnimationFactory changeHandler = transaction.changeHandler;
            // A torn-down run takes priority over a paused one as the outgoing views; either list
            // may be null.
            ArrayList<View> fromEntryViews = targetCreate != null ? collectViews(targetCreate) : collectViews(targetPause);
            ArrayList<View> toEntryViews = collectViews(targetUnstack);
            final ArrayList<EntryLifecycle> eagerDestroy = targetCreate;
            final ArrayList<EntryLifecycle> pendingClose = targetPause;
            final ArrayList<EntryLifecycle> pendingResume = targetUnstack;
            // Teardown and stop of the outgoing entries wait for the animation to end, so those
            // entries keep their state while it runs.
            Runnable finish = new Runnable() {
                @Override
                public void run() {
                    teardownEntries(eagerDestroy);
                    stopEntries(pendingClose);
                    for (EntryLifecycle entry : pendingResume) {
                        RouterEntry routerEntry = (RouterEntry) entry;
                        // Entries already at state 2 from the start(false, false) below would skip
                        // container removal inside start(), so it is done here.
                        if (routerEntry.isStartedOrHidden()) {
                            transitionRunner.removeContainer(routerEntry.transaction.container);
                        }
                    }
                    startEntries(pendingResume, true);
                    transitioning = false;
                }
            };
            TransitionRunner.PushTransition pushTransition = new TransitionRunner.PushTransition(
                    startCallback,
                    changeHandler,
                    fromEntryViews,
                    toEntryViews,
                    finish
            );
            transitionRunner.startPush(pushTransition);
            // During the animation incoming entries start without container removal or resume. The
            // finish runnable removes their containers and completes them with start(true, true).
            for (EntryLifecycle entry : targetUnstack) {
                entry.start(false, false);
            }
        } else {
            // Without animation the order is destroy, then stop, then start, so outgoing entries
            // are gone or stopped before incoming ones resume.
            teardownEntries(targetCreate);
            stopEntries(targetPause);
            startEntries(targetUnstack, true);
        }
        return true;
    }

    /**
     * First index at or above start whose entry is not an overlay, or -1.
     */
    public int findNextNonRetainedIndex(int start) {
        int index = start;
        while (index < backstack.size()) {
            boolean shouldRetain = backstack.get(index).isRetainingView();
            if (!shouldRetain) {
                return index;
            }
            index = index + 1;
        }
        return -1;
    }

    /**
     * Scans down from start to end inclusive for a non-overlay entry. Returns -1 if there is none,
     * and also when start is below end, for example on an empty backstack.
     */
    public int findPrevNonRetainedIndex(int start, int end) {
        for (int index = start; index >= end; index = index + (-1)) {
            if (!backstack.get(index).isRetainingView()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Topmost entry whose controller type is exactly type, with no subclass match, or -1.
     */
    public int indexOfControllerType(Class<? extends Controller> type) {
        for (int index = backstack.size() - 1; index >= 0; index = index + (-1)) {
            if (backstack.get(index).transaction.controllerType == type) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Walks down from maxIndex but stops at the first non-overlay entry that does not match, so
     * only the top visible run is searched. A maxIndex of -1 returns null.
     */
    public RouterEntry findEntryByControllerType(Class<? extends Controller> type, int maxIndex) {
        for (int index = maxIndex; index >= 0; index = index + (-1)) {
            RouterEntry candidate = backstack.get(index);
            if (candidate.transaction.controllerType == type) {
                return candidate;
            }
            boolean shouldContinue = candidate.isRetainingView();
            if (!shouldContinue) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the topmost match that is not among the top depth - 1 entries; a match at index 0 is
     * returned regardless. depth drops by one for each entry visited, not for each match. Example:
     * classes [A, B, A, C, A] from bottom to top with depth 3: index 4 matches with remaining 2,
     * index 3 misses, and index 2 matches with remaining 0, so 2 is returned. Depth 0 or 1 returns
     * the topmost match.
     */
    public int indexOfEntryByClass(Class<?> targetClass, int depth) {
        for (int index = backstack.size() - 1; index >= 0; index = index + (-1)) {
            int remaining = depth - 1;
            boolean matches = backstack.get(index).transaction.targetClass == targetClass;
            if (matches && remaining <= 0) {
                return index;
            }
            boolean matchesSecond = backstack.get(index).transaction.targetClass == targetClass;
            boolean reachedBottom = index == 0;
            if (matchesSecond && reachedBottom) {
                return index;
            }
            depth = remaining;
        }
        return -1;
    }

    /**
     * Same bounded walk as findEntryByControllerType, matching on targetClass.
     */
    public RouterEntry findEntryByClass(Class<?> targetClass, int maxIndex) {
        for (int index = maxIndex; index >= 0; index = index + (-1)) {
            RouterEntry candidate = backstack.get(index);
            if (candidate.transaction.targetClass == targetClass) {
                return candidate;
            }
            boolean shouldContinue = candidate.isRetainingView();
            if (!shouldContinue) {
                return null;
            }
        }
        return null;
    }

    public RouterEntry findTopEntryByClass(Class<?> targetClass) {
        return findEntryByClass(targetClass, backstack.size() - 1);
    }

    public RouterEntry findTopEntryByControllerType(Class<? extends Controller> type) {
        return findEntryByControllerType(type, backstack.size() - 1);
    }

    /**
     * Identity search from the bottom up; the first match wins.
     */
    public RouterEntry findEntryByController(Controller controller) {
        for (RouterEntry entry : backstack) {
            if (entry.getController() == controller) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Identity search on the view from the bottom up; the first match wins.
     */
    public RouterEntry findEntryByView(View view) {
        for (RouterEntry entry : backstack) {
            if (entry.view == view) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Topmost non-overlay entry between startIndex and endIndex inclusive, or null.
     */
    public RouterEntry findAttachedEntry(int startIndex, int endIndex) {
        for (int index = startIndex; index >= endIndex; index = index + (-1)) {
            RouterEntry entry = backstack.get(index);
            if (!entry.isRetainingView()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Finds the entries that get hidden or revealed around entry. With fromStart, for an entry not
     * yet in the backstack, it returns the entries from the top down that are started, stopping,
     * leaving or resumed, ending at the first that is none of these; it returns null when the
     * entry is already stacked or is an overlay. Otherwise it returns the run beneath entry to
     * reveal when entry is removed.
     */
    public ArrayList<EntryLifecycle> collectTransitionEntries(EntryLifecycle entry, boolean fromStart) {
        int index = backstack.indexOf(entry);
        if (fromStart) {
            if (index >= 0) {
                return null;
            }
            if (entry.isRetainingView()) {
                return null;
            }
            ArrayList<EntryLifecycle> list = new ArrayList<>();
            for (int i = backstack.size() - 1; i >= 0; i = i + (-1)) {
                RouterEntry current = backstack.get(i);
                if (!((current.isStartedOrStopping() || current.isResumed()))) {
                    break;
                }
                list.add(current);
            }
            return list;
        }
        // A non-overlay entry above hides this one, so removing it reveals nothing.
        RouterEntry upperAttached = findAttachedEntry(backstack.size() - 1, index + 1);
        if (upperAttached != null) {
            return null;
        }
        int searchStart = index - 1;
        RouterEntry attachedAtOrBelow = findAttachedEntry(index - 1, 0);
        // The run beneath is already started or resumed, so there is nothing to start.
        if (attachedAtOrBelow != null && ((attachedAtOrBelow.isStartedOrHidden() || attachedAtOrBelow.isResumedFlag()))) {
            return null;
        }
        // Example: removing X from [A, B(16), X] with A at state 1: A is the attached entry below
        // and is not started, so [B, A] is returned. If X is at index 0, the list is empty.
        return collectEntriesDown(searchStart);
    }

    /**
     * Appends the contiguous overlay entries from startIndex, ending at the first non-overlay
     * entry or at endIndex.
     */
    public void collectEntriesBetween(ArrayList<RouterEntry> output, int startIndex, int endIndex) {
        int index = startIndex;
        while (index < endIndex) {
            RouterEntry entry = backstack.get(index);
            boolean keep = entry.isRetainingView();
            if (!keep) {
                return;
            }
            output.add(entry);
            index = index + 1;
        }
    }

    /**
     * The visible run: the top entries down to and including the first non-overlay one.
     */
    public ArrayList<EntryLifecycle> collectTopEntries() {
        return collectEntriesDown(backstack.size() - 1);
    }

    public static ArrayList<RouterEntry> singleEntryList(RouterEntry entry) {
        ArrayList<RouterEntry> list = new ArrayList<>();
        list.add(entry);
        return list;
    }

    /**
     * Example: [A, B(16), C(16)] from index 2 gives [C, B, A]; from index -1 the list is empty.
     */
    public ArrayList<EntryLifecycle> collectEntriesDown(int startIndex) {
        ArrayList<EntryLifecycle> list = new ArrayList<>();
        for (int index = startIndex; index >= 0; index = index + (-1)) {
            RouterEntry entry = backstack.get(index);
            list.add(entry);
            if (!entry.isRetainingView()) {
                break;
            }
        }
        return list;
    }

    public boolean isNullOrEmpty(ArrayList<EntryLifecycle> list) {
        return list == null || list.isEmpty();
    }

    public ArrayList<EntryLifecycle> toLifecycleList(ArrayList<RouterEntry> entries) {
        ArrayList<EntryLifecycle> list = new ArrayList<>();
        list.addAll(entries);
        return list;
    }

    /**
     * Null in gives null out, so an absent list stays absent through the transition.
     */
    public static ArrayList<View> collectViews(ArrayList<EntryLifecycle> list) {
        if (list == null) return null;
        ArrayList<View> views = new ArrayList<>();
        for (EntryLifecycle entry : list) {
            views.add(entry.getView());
        }
        return views;
    }

    /**
     * Passing true lets start() remove the container of each entry moving from state 1 to 2;
     * updateState decides whether the entry goes on to resume.
     */
    public static void startEntries(ArrayList<EntryLifecycle> entries, boolean updateState) {
        if (entries == null) return;
        for (EntryLifecycle entry : entries) {
            entry.start(true, updateState);
        }
    }

    /**
     * Every entry is paused before any is stopped. Each pass runs from the last element to the
     * first, so for a top-first list the bottom entry goes first.
     */
    public static void stopEntries(ArrayList<EntryLifecycle> entries) {
        if (entries == null) return;
        int index = entries.size() - 1;
        while (index >= 0) {
            EntryLifecycle entry = entries.get(index);
            entry.pause();
            index = index + (-1);
        }
        index = entries.size() - 1;
        while (index >= 0) {
            EntryLifecycle entry = entries.get(index);
            entry.stop();
            index = index + (-1);
        }
    }

    public static void pauseEntries(ArrayList<EntryLifecycle> entries) {
        if (entries == null) return;
        int index = entries.size() - 1;
        while (index >= 0) {
            EntryLifecycle entry = entries.get(index);
            entry.pause();
            index = index + (-1);
        }
    }

    /**
     * Three passes (pause, stop, destroy), each from last to first. destroy() acts only on state
     * 1, which the stop pass provides for entries that were started.
     */
    public static void teardownEntries(ArrayList<EntryLifecycle> entries) {
        if (entries == null) return;
        int index = entries.size() - 1;
        while (index >= 0) {
            EntryLifecycle entry = entries.get(index);
            entry.pause();
            index = index + (-1);
        }
        index = entries.size() - 1;
        while (index >= 0) {
            EntryLifecycle entry = entries.get(index);
            entry.stop();
            index = index + (-1);
        }
        index = entries.size() - 1;
        while (index >= 0) {
            EntryLifecycle entry = entries.get(index);
            entry.destroy();
            index = index + (-1);
        }
    }

    public void setHostData(Object hostData) {
        this.hostData = hostData;
    }

    /**
     * stage is lowered first, so stop() skips retainView for these entries.
     */
    public void moveToCreated() {
        stage = 1;
        ArrayList<EntryLifecycle> active = collectTopEntries();
        stopEntries(active);
    }

    /**
     * Works only from stage 1. stage is raised before starting because start() ignores calls below
     * stage 2. Entries start without resuming.
     */
    public void advanceToStarted() {
        if (stage != 1) return;
        stage = 2;
        ArrayList<EntryLifecycle> active = collectTopEntries();
        startEntries(active, false);
    }

    /**
     * Has no stage guard. It resumes the visible run, starting any entries still at state 1 first.
     */
    public void advanceToResumed() {
        stage = 4;
        ArrayList<EntryLifecycle> active = collectTopEntries();
        startEntries(active, true);
    }

    /**
     * Back to stage 2; visible entries are paused but stay started.
     */
    public void moveToPaused() {
        stage = 2;
        ArrayList<EntryLifecycle> active = collectTopEntries();
        pauseEntries(active);
    }

    /**
     * Iterates a copy because destroy() removes each entry from the backstack. clear() then drops
     * the entries that destroy() skipped because they were not in state 1.
     */
    public void destroyAll() {
        ArrayList<EntryLifecycle> list = new ArrayList<>();
        list.addAll(backstack);
        teardownEntries(list);
        backstack.clear();
    }

    /**
     * Ordered from bottom to top.
     */
    public ArrayList<Controller> getControllers() {
        ArrayList<Controller> list = new ArrayList<>();
        for (RouterEntry entry : backstack) {
            list.add(entry.getController());
        }
        return list;
    }

    public Controller getTopController() {
        if (backstack.isEmpty()) {
            return null;
        }
        return backstack.get(backstack.size() - 1).getController();
    }

    public Class<?> getTopTargetClass() {
        if (backstack.isEmpty()) {
            return null;
        }
        return backstack.get(backstack.size() - 1).transaction.targetClass;
    }

    /**
     * Returning false keeps the action queued and blocks the actions behind it.
     */
    public interface PendingAction {
        boolean execute();
    }

    /**
     * One backstack slot: the transaction it was built from, its controller and the lifecycle
     * state that gates each callback. Each controller callback is wrapped so that a throwing
     * controller does not stop the state change.
     */
    public class RouterEntry implements EntryLifecycle {
        public final ControllerTransaction transaction;
        public Controller controller;
        /**
         * Set by handleRequest and forwarded by destroy() as consumeEvent's resultCode.
         */
        public int containerId;
        public SavedState savedState;
        /**
         * Restore state waiting for the next start or resume.
         */
        public SavedState pendingRestoreState;
        // 0 = new, 1 = created, 2 = started, 4 = resumed, 5 = being removed, 6 = destroyed.
        public int lifecycleState;
        /**
         * Assigned by createView; null if inflation failed.
         */
        public View view;

        public RouterEntry(ControllerTransaction transaction) {
            this.transaction = transaction;
            this.lifecycleState = 0;
        }

        @Override
        public View getView() {
            return view;
        }

        /**
         * Any throwable from inflation leaves view null and returns null.
         */
        @Override
        public View createView(ViewGroup parent) {
            try {
                view = controller.inflateView(parent);
                return view;
            } catch (Throwable t) {
                view = null;
                return null;
            }
        }

        /**
         * Does nothing below router stage 2. An entry at state 1 moves to 2, has its container
         * removed when forceCreate is set, and gets any pending restore state applied once.
         * Entries at state 2 or 3 go on to resumeIfReady when advance is set. Example: an entry at
         * state 1 with stage 4 and start(true, true) runs onStart and then onResume.
         */
        @Override
        public void start(boolean forceCreate, boolean advance) {
            if (stage < 2) return;
            if (isCreated()) {
                lifecycleState = 2;
                if (forceCreate) {
                    transitionRunner.removeContainer(transaction.container);
                }
                SavedState pending = pendingRestoreState;
                if (pending != null) {
                    try {
                        controller.restoreViewState(pending);
                    } catch (Throwable t) {}
                    pendingRestoreState = null;
                }
                try {
                    controller.onStart();
                } catch (Throwable t) {}
            }
            if (advance && isStarted()) {
                resumeIfReady();
            }
        }

        /**
         * Needs router stage 4. The trailing scheduleProcessing retries actions that were waiting.
         */
        public void resumeIfReady() {
            if (stage >= 4 && isStarted()) {
                lifecycleState = 4;
                SavedState pending = pendingRestoreState;
                if (pending != null) {
                    try {
                        controller.restoreViewState(pending);
                    } catch (Throwable t) {}
                    pendingRestoreState = null;
                }
                try {
                    controller.onResume();
                } catch (Throwable t) {}
                scheduleProcessing();
            }
        }

        /**
         * State 3 counts as started here and in isStopping.
         */
        public boolean isStarted() {
            return lifecycleState == 2 || lifecycleState == 3;
        }

        public boolean isCreated() {
            return lifecycleState == 1;
        }

        /**
         * Only a resumed entry pauses, and it drops to state 2.
         */
        @Override
        public void pause() {
            if (!isResumed()) return;
            lifecycleState = 2;
            try {
                controller.onPause();
            } catch (Throwable t) {}
        }

        /**
         * Pauses first, so a resumed entry passes through state 2 on its way to 1. States 2, 3 and
         * 5 reach 1, and the view is retained only when the router is past stage 1.
         */
        @Override
        public void stop() {
            pause();
            if (!isStartedOrStopping()) return;
            lifecycleState = 1;
            if (stage > 1) {
                transitionRunner.retainView(view);
            }
            try {
                controller.onStop();
            } catch (Throwable t) {}
        }

        /**
         * Only a stopped entry (state 1) is destroyed, so callers stop it first. The entry leaves
         * the backstack, then the stored result is forwarded to the previous transaction's event
         * target.
         */
        @Override
        public void destroy() {
            if (lifecycleState != 1) return;
            lifecycleState = 6;
            transitionRunner.releaseView(view);
            try {
                controller.onDestroy();
            } catch (Throwable t) {}
            backstack.remove(this);
            PreviousTransaction previous = transaction.previous;
            if (previous != null) {
                consumeEvent(previous.event, previous.eventType, containerId, savedState);
            }
            // Retries queued actions, such as one that was blocked on this entry's state.
            scheduleProcessing();
        }

        public boolean isDestroyed() {
            return lifecycleState == 6;
        }

        public boolean isResumedFlag() {
            return lifecycleState == 4;
        }

        /**
         * Exceptions thrown by the controller are swallowed.
         */
        public void performRequest(int eventType, int resultCode, SavedState state) {
            try {
                controller.dispatchRequest(eventType, resultCode, state);
            } catch (Throwable t) {
            }
        }

        /**
         * newInstance needs an accessible no-arg constructor; if it fails, create returns false
         * with the entry still at state 0 and outside the backstack. After that the entry is at
         * state 1 in the backstack before init runs, and previous's eventType is copied into the
         * restore state before restoreState is called.
         */
        @Override
        public boolean create(ControllerTransaction transaction) {
            try {
                controller = transaction.controllerType.newInstance();
            } catch (Throwable t) {
                return false;
            }
            lifecycleState = 1;
            backstack.add(this);
            try {
                controller.init(this.transaction.arguments, context, inflater, hostData);
                PreviousTransaction previous = this.transaction.previous;
                if (previous != null) {
                    this.transaction.restoreState.eventType = previous.eventType;
                }
                controller.restoreState(this.transaction.restoreState);
            } catch (Throwable t) {
                return false;
            }
            return true;
        }

        /**
         * Flag 16 marks an overlay: entries beneath it stay part of the visible run.
         */
        @Override
        public boolean isRetainingView() {
            return transaction.hasFlag(16);
        }

        public Controller getController() {
            return controller;
        }

        public boolean isStartedPending() {
            return lifecycleState == 5;
        }

        public boolean isStopping() {
            return lifecycleState == 3;
        }

        /**
         * Started, stopping, resumed or leaving (states 2 through 5).
         */
        public boolean isActive() {
            int state = lifecycleState;
            return state >= 2 && state < 6;
        }

        public boolean isResumed() {
            return lifecycleState == 4;
        }

        /**
         * Exactly state 2.
         */
        public boolean isStartedOrHidden() {
            return lifecycleState == 2;
        }

        /**
         * Includes 5, so an entry being removed can still stop.
         */
        public boolean isStartedOrStopping() {
            return lifecycleState == 2 || lifecycleState == 5 || lifecycleState == 3;
        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the router. Message 0 is the
     * only one handled and triggers a drain, so repeated sends just cause extra drains that stop
     * at once when the list is empty.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                processPendingActions();
            }
        }
    };
}
