/*
 * Keeps a stack of screen entries, each moved through create, start, resume, pause, stop and
 * destroy, and turns navigation requests into reorders, replacements, pushes and pops, with
 * optional animated transitions. Requests, back requests and off-thread results are queued as
 * pending actions and run on the controller's handler. An action that returns false, such as one
 * that arrives while a transition is animating, stays at the head of the queue. It is retried when
 * a later resume or destroy schedules another drain. The controller's own state gates the entries:
 * below paused they do not start, and only while running do they resume or animate. Entries
 * flagged as overlays sit above the nearest opaque entry, and most searches treat an opaque entry
 * plus the overlays above it as one visible group.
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

public final class NavigationController {

    /**
     * These states are compared with < and >, so their order matters: initialized is below paused,
     * which is below running.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_RUNNING = 4;

    /**
     * This is the only message the handler acts on; each one runs drainPendingActions once.
     */
    private static final int MSG_DRAIN_PENDING = 0;

    // Request flags checked through NavRequest.hasFlag
    private static final int FLAG_SINGLE_TOP = 1;
    private static final int FLAG_REORDER = 2;
    private static final int FLAG_REPLACE = 4;
    private static final int FLAG_CLEAR_ABOVE = 8;
    /**
     * An entry whose request carries this flag is an overlay, and the group searches walk down
     * through it to the opaque entry beneath.
     */
    private static final int FLAG_OVERLAY = 16;

    public final Context context;
    public final LayoutInflater inflater;
    public final TransitionController transitionController;
    public final Transition defaultTransition = new DefaultTransition();
    /**
     * Index 0 is the bottom of the stack and the last element is the top.
     */
    public final ArrayList<StackEntry> stack = new ArrayList<>();
    /**
     * Works as a FIFO queue: drainPendingActions only ever executes and removes the element at
     * index 0.
     */
    public final ArrayList<PendingAction> pendingActions = new ArrayList<>();
    /**
     * The handler is created without a looper argument, so it is bound to the looper of the thread
     * that constructs the controller, and posts and drain messages run there.
     */
    public final Handler handler;

    public int state = STATE_INITIALIZED;
    /**
     * Set from the start of a push or pop transition until its completion runnable runs; while it
     * is set, processRequest and processBackRequest return false, so their queued action waits.
     */
    public boolean animating;
    public Transition currentTransition;
    /**
     * Passed to each screen's init when its entry is created.
     */
    public Object pendingArgument;

    public NavigationController(Context context, LayoutInflater inflater,
            TransitionController transitionController, Transition defaultTransition) {
        this.context = context;
        this.inflater = inflater;
        this.transitionController = transitionController;
        // A null transition argument falls back to the built-in default transition.
        this.currentTransition = defaultTransition != null ? defaultTransition : this.defaultTransition;
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DRAIN_PENDING) {
                    drainPendingActions();
                }
            }
        };
    }

    /**
     * Enters the running state from any state and starts the top group with resume, so entries
     * that were only started now resume.
     */
    public void moveToSettled() {
        state = STATE_RUNNING;
        startAll(getTopStack(), true);
    }

    /**
     * Acts only from the initialized state; it starts the top group without resume, which would
     * not run before the running state anyway.
     */
    public void moveToStarted() {
        if (state != STATE_INITIALIZED) return;
        state = STATE_PAUSED;
        startAll(getTopStack(), false);
    }

    public void moveToPaused() {
        state = STATE_PAUSED;
        pauseAll(getTopStack());
    }

    /**
     * The state is set before pauseAndStop, so each entry's stop sees the initialized state and
     * skips detaching its view.
     */
    public void returnToIdle() {
        state = STATE_INITIALIZED;
        pauseAndStop(getTopStack());
    }

    /**
     * Runs top-down from the last entry, through any overlays, to the first opaque entry; an empty
     * stack gives an empty list.
     */
    public final ArrayList<ScreenLifecycle> getTopStack() {
        return collectStackFrom(stack.size() - 1);
    }

    /**
     * Returns false only while animating, which leaves the request queued; every other outcome
     * returns true, including requests that end up doing nothing, so the queue moves on.
     */
    public final boolean processRequest(NavRequest request) {
        if (animating) return false;
        // Animation needs both the request's animated flag and the running state.
        boolean useAnimation = request.animated && state > STATE_PAUSED;
        // While initialized, views from the topmost opaque entry up to the top are detached before
        // the request is handled.
        if (state < STATE_PAUSED) {
            int topIdx = findOpaqueIndex(stack.size() - 1, 0);
            if (topIdx >= 0) {
                for (int i = topIdx, size = stack.size(); i < size; i++) {
                    transitionController.detach(stack.get(i).getView());
                }
            }
        }
        int newIdx = -1;
        StackEntry entry = null;
        ArrayList<StackEntry> requestItems = null;
        ArrayList<ScreenLifecycle> fromStack = null;
        ArrayList<ScreenLifecycle> replacedStack = null;
        // Reorder moves an existing entry and the overlays right above it to the top. Everything
        // from the topmost opaque entry above it up to the top becomes fromStack, to be stopped.
        // Example: for A, o1, B, o2 (o are overlays), reordering A gives fromStack [B, o2] and
        // requestItems [A, o1], and the stack becomes B, o2, A, o1.
        if (request.hasFlag(FLAG_REORDER)) {
            if (request.targetClass != null) {
                newIdx = findIndexByClassFrom(request.targetClass, 0);
            } else {
                newIdx = findIndexByScreenClass(request.itemClass);
            }
            if (newIdx >= 0) {
                entry = stack.get(newIdx);
                int startIdx = newIdx + 1;
                int topOpaqueFrom = findOpaqueIndex(stack.size() - 1, startIdx);
                if (topOpaqueFrom >= 0) {
                    fromStack = new ArrayList<>();
                    for (int i = topOpaqueFrom; i <= stack.size() - 1; i++) {
                        fromStack.add(stack.get(i));
                    }
                }
                requestItems = listOf(entry);
                collectUntilOpaque(requestItems, startIdx, topOpaqueFrom < 0 ? stack.size() : topOpaqueFrom);
            }
        } else if (request.hasFlag(FLAG_CLEAR_ABOVE)) {
            entry = request.targetClass != null
                    ? findEntryByClassFromTop(request.targetClass)
                    : findEntryByScreenClass(request.itemClass);
            if (entry != null) {
                int entryIdx = stack.indexOf(entry);
                requestItems = listOf(entry);
                collectUntilOpaque(requestItems, entryIdx + 1, stack.size());
            }
        } else if (request.hasFlag(FLAG_REPLACE)) {
            // targetIndex is used as the skip count for the class search. Example: for A, o1, B,
            // C, replacing A gives replacedStack [B, C], to be destroyed, and requestItems [A,
            // o1], so the stack ends as A, o1.
            int offset = request.targetIndex;
            if (request.targetClass != null) {
                newIdx = findIndexByClassFrom(request.targetClass, offset);
            } else {
                newIdx = findIndexByScreenClass(request.itemClass);
            }
            if (newIdx >= 0) {
                entry = stack.get(newIdx);
                int startIdx = newIdx + 1;
                int nextOpaqueFrom = findNextOpaqueIndex(startIdx);
                if (nextOpaqueFrom >= 0) {
                    replacedStack = new ArrayList<>();
                    for (int i = nextOpaqueFrom; i <= stack.size() - 1; i++) {
                        replacedStack.add(stack.get(i));
                    }
                }
                requestItems = listOf(entry);
                collectUntilOpaque(requestItems, startIdx, nextOpaqueFrom < 0 ? stack.size() : nextOpaqueFrom);
            }
        } else if (!request.hasFlag(FLAG_OVERLAY) && !request.hasFlag(FLAG_SINGLE_TOP)) {
            return true;
        }

        ArrayList<ScreenLifecycle> topStack;
        if (entry != null) {
            // Move the found entry and the overlays above it to the top of the stack
            for (StackEntry item : requestItems) {
                stack.remove(item);
            }
            for (StackEntry item : requestItems) {
                stack.add(item);
            }
            topStack = toStackItems(requestItems);
            // With nothing stopped or destroyed above them, the moved entries are only paused, so
            // startAll just resumes them and no animation runs. Otherwise they are stopped to the
            // created state, so startAll runs their full start, including transitionIn.
            if (isNullOrEmpty(replacedStack) && isNullOrEmpty(fromStack)) {
                pauseAll(topStack);
                useAnimation = false;
            } else {
                pauseAndStop(topStack);
            }
            // Kept as savedState so the next start or resume restores it into the screen and then
            // clears it.
            entry.savedState = request.screenArgs;
        } else {
            // The new entry is not added to the stack here; StackEntry.create appends it once the
            // screen object has been instantiated.
            StackEntry newEntry = new StackEntry(request);
            request.entry = newEntry;
            // The new entry is not yet in the stack, so collectAffected gives null for an overlay;
            // otherwise it gives the run of started or resumed entries counted from the top down.
            fromStack = collectAffected(newEntry, true);
            topStack = toStackItems(listOf(newEntry));
            // A false result drops the request without changing any existing entry.
            if (!transitionController.prepareNew(request)) return true;
        }

        if (useAnimation) {
            animating = true;
            TransitionInfo info = request.transitionInfo;
            Transition transition = request.transition;
            final ArrayList<ScreenLifecycle> destroyedStack = replacedStack;
            final ArrayList<ScreenLifecycle> stoppedStack = fromStack;
            final ArrayList<ScreenLifecycle> startedStack = topStack;
            // Outgoing views come from the destroyed entries when a replace found any, otherwise
            // from the stopped ones; if both are null, collectViews returns null.
            ArrayList<View> outViews = destroyedStack != null ? collectViews(destroyedStack) : collectViews(stoppedStack);
            ArrayList<View> inViews = collectViews(startedStack);
            Runnable onComplete = new Runnable() {
                @Override
                public void run() {
                    pauseStopDestroy(destroyedStack);
                    pauseAndStop(stoppedStack);
                    startAll(startedStack, true);
                    animating = false;
                }
            };
            TransitionController.PushTransition pushTransition = new TransitionController.PushTransition(info, transition,
                    outViews, inViews, onComplete);
            transitionController.startPush(pushTransition);
            // Incoming entries start now, without transitionIn and without resume, which leaves
            // them paused. onComplete's startAll then only resumes them, because start skips its
            // setup branch for entries that are no longer in the created state.
            for (ScreenLifecycle item : startedStack) {
                item.start(false, false);
            }
        } else {
            // Follows the same order as onComplete: destroy the replaced entries, stop the covered
            // ones, then start and resume the new top.
            pauseStopDestroy(replacedStack);
            pauseAndStop(fromStack);
            startAll(topStack, true);
        }
        return true;
    }

    /**
     * Pops the entry for the target. A missing or already destroyed entry completes at once with
     * true, and an animation in progress returns false so the pop is retried. The entry, screen
     * class and view are written into the request before the animating check, so a retry sets them
     * again.
     */
    public final boolean processBackRequest(BackNavRequest request) {
        final StackEntry entry = findEntryForTarget(request.target);
        if (entry == null) return true;
        request.entry = entry;
        request.screenClass = entry.request.itemClass;
        request.viewState = entry.view;

        if (entry.isDestroyed()) return true;
        if (animating) return false;

        // The pop runs without animation when the controller is not running, when the entry is
        // neither started nor popping, or when the request is not animated.
        boolean popCompleted = state <= STATE_PAUSED || !entry.isPausedOrRunning() || !request.animated;
        // Collected while the entry is still in the stack, since the result depends on its index.
        final ArrayList<ScreenLifecycle> revealedStack = collectAffected(entry, false);

        if (popCompleted) {
            // destroy acts only from the created state, which stop sets for a started entry.
            request.entry.stop();
            request.entry.destroy();
            startAll(revealedStack, true);
        } else {
            animating = true;
            request.entry.pause();
            // A popping entry still counts as stoppable, so onPopComplete's stop and destroy take
            // effect; meanwhile dispatchEventToEntry returns false for it.
            entry.lifecycleState = StackEntry.STATE_POPPING;
            TransitionInfo info = request.transitionInfo;
            Transition transition = request.transition;
            ArrayList<View> views = new ArrayList<>();
            views.add(entry.getView());
            Runnable onPopComplete = new Runnable() {
                @Override
                public void run() {
                    entry.stop();
                    entry.destroy();
                    startAll(revealedStack, true);
                    animating = false;
                }
            };
            TransitionController.PopTransition popTransition = new TransitionController.PopTransition(
                    info, transition, revealedStack, views, onPopComplete);
            transitionController.startPop(popTransition);
        }
        return true;
    }

    /**
     * With checkAbove true, this serves a push of an entry not yet in the stack. An overlay gives
     * null; otherwise it gives the consecutive stoppable or resumed entries from the top down,
     * stopping at the first that is neither.
     */
    public final ArrayList<ScreenLifecycle> collectAffected(ScreenLifecycle entry, boolean checkAbove) {
        final int entryIdx = stack.indexOf(entry);
        if (checkAbove) {
            if (entryIdx < 0) {
                if (entry.isOverlay()) return null;
                ArrayList<ScreenLifecycle> result = new ArrayList<>();
                for (int i = stack.size() - 1; i >= 0; i--) {
                    StackEntry item = stack.get(i);
                    if (item.isStoppable() || item.isFullyResumed()) {
                        result.add(item);
                    } else {
                        break;
                    }
                }
                return result;
            }
            // An entry that is already on the stack gives null in this mode.
            return null;
        }
        // For a pop, this returns the group that will show under the entry. It is null if an
        // opaque entry above still covers the entry, or if the next opaque entry below is already
        // paused or resumed. Example: popping B from A, B with A stopped gives [A]; popping the
        // entry at index 0 gives an empty list.
        if (findOpaqueEntry(stack.size() - 1, entryIdx + 1) != null) return null;
        int fromIdx = entryIdx - 1;
        StackEntry nextVisible = findOpaqueEntry(fromIdx, 0);
        if (nextVisible != null && (nextVisible.isPaused() || nextVisible.isResumed())) return null;
        return collectStackFrom(fromIdx);
    }

    public final void setPendingArgument(Object arg) {
        pendingArgument = arg;
    }

    /**
     * On the main thread the result is applied at once; from any other thread it is queued.
     */
    public final void dispatchEvent(final EventTarget target, final int requestCode, final ViewState viewState) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            applyResult(target, requestCode, viewState);
            return;
        }
        final PendingAction action = new PendingAction() {
            @Override
            public boolean execute() {
                return applyResult(target, requestCode, viewState);
            }
        };
        // The add is posted rather than done here, so pendingActions is changed only on the
        // handler's thread. The drain message goes through the same handler after the post, so the
        // add runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingActions.add(action);
            }
        });
        handler.obtainMessage(MSG_DRAIN_PENDING).sendToTarget();
    }

    /**
     * Stores the code and data on the target's entry; when that entry is destroyed they are
     * forwarded to the target in its request's entryInfo. Returns true even when no entry matches,
     * so a queued result never holds up the queue.
     */
    public final boolean applyResult(EventTarget target, int requestCode, ViewState viewState) {
        StackEntry entry = findEntryForTarget(target);
        if (entry != null) {
            entry.requestCode = requestCode;
            entry.pendingResult = viewState;
        }
        return true;
    }

    /**
     * True means done: the result was delivered, or there is no live entry to take it. False is
     * returned while the entry is in the stoppable state or popping.
     */
    public final boolean dispatchEventToEntry(EventTarget target, int requestCode, int resultCode, ViewState viewState) {
        StackEntry entry = findEntryForTarget(target);
        if (entry == null) return true;
        if (entry.isDestroyed()) return true;
        if (entry.isTransitioning() || entry.isCompletingTransition()) return false;
        entry.deliverResult(requestCode, resultCode, viewState);
        return true;
    }

    public final Item getTopScreen() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).getScreen();
    }

    public final Class<?> getTopScreenClass() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).request.targetClass;
    }

    /**
     * Looks up by screen first and accepts the entry only once it has a view; without a screen, it
     * matches by view identity.
     */
    public final StackEntry findEntryForTarget(EventTarget target) {
        Item screen = target.item();
        if (screen != null) {
            StackEntry entry = findEntryByScreen(screen);
            if (entry == null) return null;
            View view = entry.view;
            return view == null ? null : entry;
        }
        View view = target.view();
        if (view != null) {
            StackEntry entry = findEntryByView(view);
            return entry == null ? null : entry;
        }
        return null;
    }

    /**
     * Fills in the controller's current transition when the request has none. Unlike
     * dispatchEvent, this changes pendingActions directly on the calling thread.
     */
    public final void enqueueRequest(final NavRequest request) {
        if (request.transition == null) {
            request.transition = currentTransition;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return processRequest(request);
            }
        });
        handler.obtainMessage(MSG_DRAIN_PENDING).sendToTarget();
    }

    public final void enqueueBackRequest(final BackNavRequest request) {
        if (request.transition == null) {
            request.transition = currentTransition;
        }
        pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return processBackRequest(request);
            }
        });
        handler.obtainMessage(MSG_DRAIN_PENDING).sendToTarget();
    }

    public ArrayList<Item> getScreens() {
        ArrayList<Item> result = new ArrayList<>();
        for (StackEntry entry : stack) {
            result.add(entry.getScreen());
        }
        return result;
    }

    /**
     * A copy is iterated because destroy removes each entry from the stack. stack.clear then drops
     * any entry that destroy skipped because stop did not leave it in the created state.
     */
    public final void clearStack() {
        ArrayList<ScreenLifecycle> items = new ArrayList<>();
        items.addAll(stack);
        pauseStopDestroy(items);
        stack.clear();
    }

    /**
     * Only the head action runs. It is removed when it returns true, and the loop stops at the
     * first false, so later actions wait behind it. The size is read again after each removal, so
     * actions appended during the pass also run.
     */
    public final void drainPendingActions() {
        int currentIdx = 0;
        for (int size = pendingActions.size(); currentIdx < size; size = pendingActions.size()) {
            PendingAction action = pendingActions.get(currentIdx);
            if (!action.execute()) break;
            pendingActions.remove(currentIdx);
        }
    }

    /**
     * Called from resume and destroy, so actions refused during an animation are retried once the
     * transition's completion starts or destroys entries.
     */
    public final void scheduleDrain() {
        if (!pendingActions.isEmpty()) {
            handler.obtainMessage(MSG_DRAIN_PENDING).sendToTarget();
        }
    }

    public final boolean isNullOrEmpty(ArrayList<ScreenLifecycle> list) {
        return list == null || list.isEmpty();
    }

    public final StackEntry findEntryByView(View view) {
        for (StackEntry entry : stack) {
            if (entry.view == view) return entry;
        }
        return null;
    }

    public final StackEntry findEntryByScreen(Item screen) {
        for (StackEntry entry : stack) {
            if (entry.getScreen() == screen) return entry;
        }
        return null;
    }

    /**
     * Walks down from fromIdx and gives up at the first opaque entry that does not match, so only
     * the top group down to its opaque entry is searched.
     */
    public final StackEntry findEntryByClass(Class<?> screenClass, int fromIdx) {
        for (int i = fromIdx; i >= 0; i--) {
            StackEntry entry = stack.get(i);
            if (entry.request.targetClass == screenClass) return entry;
            if (!entry.isOverlay()) return null;
        }
        return null;
    }

    public final StackEntry findEntryByClassFromTop(Class<?> screenClass) {
        return findEntryByClass(screenClass, stack.size() - 1);
    }

    public final StackEntry findEntryByScreenClassFrom(Class<? extends Item> itemClass, int fromIdx) {
        for (int i = fromIdx; i >= 0; i--) {
            StackEntry entry = stack.get(i);
            if (entry.request.itemClass == itemClass) return entry;
            if (!entry.isOverlay()) return null;
        }
        return null;
    }

    public final StackEntry findEntryByScreenClass(Class<? extends Item> itemClass) {
        return findEntryByScreenClassFrom(itemClass, stack.size() - 1);
    }

    /**
     * Unlike the searches above, this scans the whole stack and returns the highest matching
     * index.
     */
    public final int findIndexByScreenClass(Class<? extends Item> itemClass) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).request.itemClass == itemClass) return i;
        }
        return -1;
    }

    /**
     * Each visited entry uses up one unit of skipCount, and a match counts only once the count is
     * used up. Example: with five entries and skipCount 2, a match at index 4 is passed over and
     * the first match at index 3 or lower is returned. A match at index 0 is returned whatever the
     * count.
     */
    public final int findIndexByClassFrom(Class<?> screenClass, int skipCount) {
        int remaining = skipCount;
        for (int i = stack.size() - 1; i >= 0; i--) {
            remaining--;
            if (stack.get(i).request.targetClass == screenClass && remaining <= 0) return i;
            if (stack.get(i).request.targetClass == screenClass && i == 0) return i;
        }
        return -1;
    }

    /**
     * Returns the highest non-overlay index between toIdx and fromIdx inclusive, or -1 if there is
     * none.
     */
    public final int findOpaqueIndex(int fromIdx, int toIdx) {
        for (int i = fromIdx; i >= toIdx; i--) {
            if (!stack.get(i).isOverlay()) return i;
        }
        return -1;
    }

    public final StackEntry findOpaqueEntry(int fromIdx, int toIdx) {
        for (int i = fromIdx; i >= toIdx; i--) {
            StackEntry entry = stack.get(i);
            if (!entry.isOverlay()) return entry;
        }
        return null;
    }

    /**
     * Returns the lowest non-overlay index from fromIdx upward, or -1 if there is none.
     */
    public final int findNextOpaqueIndex(int fromIdx) {
        for (int i = fromIdx; i < stack.size(); i++) {
            if (!stack.get(i).isOverlay()) return i;
        }
        return -1;
    }

    /**
     * The list runs top-down and includes the first opaque entry it reaches; a fromIdx of -1 gives
     * an empty list.
     */
    public final ArrayList<ScreenLifecycle> collectStackFrom(int fromIdx) {
        ArrayList<ScreenLifecycle> result = new ArrayList<>();
        for (int i = fromIdx; i >= 0; i--) {
            StackEntry entry = stack.get(i);
            result.add(entry);
            if (!entry.isOverlay()) break;
        }
        return result;
    }

    /**
     * Appends overlays from fromIdx upward, stopping before toIdx or at the first opaque entry,
     * whichever comes first.
     */
    public final void collectUntilOpaque(ArrayList<StackEntry> result, int fromIdx, int toIdx) {
        for (int i = fromIdx; i < toIdx; i++) {
            StackEntry entry = stack.get(i);
            if (entry.isOverlay()) {
                result.add(entry);
            } else {
                break;
            }
        }
    }

    public static final ArrayList<StackEntry> listOf(StackEntry item) {
        ArrayList<StackEntry> result = new ArrayList<>();
        result.add(item);
        return result;
    }

    /**
     * Works from the last list element back to the first; a null list is a no-op.
     */
    public static final void pauseAll(ArrayList<ScreenLifecycle> items) {
        if (items == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).pause();
        }
    }

    /**
     * Pauses every entry before stopping any of them; stop pauses again, which does nothing once
     * the entry has left the resumed state.
     */
    public static final void pauseAndStop(ArrayList<ScreenLifecycle> items) {
        if (items == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).pause();
        }
        if (items == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).stop();
        }
    }

    /**
     * Each phase covers the whole list before the next one starts. destroy acts only on created
     * entries, which stop produces from started ones.
     */
    public static final void pauseStopDestroy(ArrayList<ScreenLifecycle> items) {
        if (items == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).pause();
        }
        if (items == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).stop();
        }
        if (items == null) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).destroy();
        }
    }

    /**
     * Passes true as withAnimation, so entries still in the created state get transitionIn.
     */
    public static final void startAll(ArrayList<ScreenLifecycle> items, boolean withResume) {
        if (items == null) return;
        for (ScreenLifecycle item : items) {
            item.start(true, withResume);
        }
    }

    /**
     * A null list gives null rather than an empty list.
     */
    public static final ArrayList<View> collectViews(ArrayList<ScreenLifecycle> items) {
        if (items == null) return null;
        ArrayList<View> views = new ArrayList<>();
        for (ScreenLifecycle item : items) {
            views.add(item.getView());
        }
        return views;
    }

    /**
     * Copies the entries into a list typed by the lifecycle interface, so the caller's list is not
     * shared.
     */
    public final ArrayList<ScreenLifecycle> toStackItems(ArrayList<StackEntry> entries) {
        ArrayList<ScreenLifecycle> result = new ArrayList<>();
        result.addAll(entries);
        return result;
    }

    public interface PendingAction {
        // Returns true when the action is done and can be dropped from the queue
        boolean execute();
    }

    /**
     * lifecycleState goes from none to created through create, to paused through start, to resumed
     * through resume, back to paused through pause, to created through stop, and to destroyed
     * through destroy; a back pop sets popping. Each call into the screen catches Throwable, and
     * the state change made before the call stands.
     */
    public class StackEntry implements ScreenLifecycle {
        public final NavRequest request;
        private static final int STATE_NONE = 0;
        private static final int STATE_CREATED = 1;
        private static final int STATE_ACTIVE_PAUSED = 2;
        private static final int STATE_STOPPABLE = 3;
        private static final int STATE_RESUMED = 4;
        private static final int STATE_POPPING = 5;
        private static final int STATE_DESTROYED = 6;

        public Item screen;
        public View view;
        public ViewState savedState;
        public ViewState pendingResult;
        public int requestCode;
        public int lifecycleState;

        public StackEntry(NavRequest request) {
            this.request = request;
            this.lifecycleState = STATE_NONE;
        }

        public final Item getScreen() {
            return screen;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public View createView(ViewGroup root) {
            // If the screen throws, view is set to null.
            View createdView = null;
            try {
                createdView = screen.createView(root);
            } catch (Throwable e) { }
            view = createdView;
            return createdView;
        }

        @Override
        public boolean create(NavRequest navRequest) {
            try {
                // If instantiation fails, false is returned before the entry is added to the
                // stack.
                screen = navRequest.itemClass.newInstance();
            } catch (Throwable e) { return false; }
            lifecycleState = STATE_CREATED;
            // The entry joins the top of the stack as soon as its screen object exists, before
            // init runs.
            stack.add(this);
            try {
                screen.init(request.extras, context, inflater, pendingArgument);
                if (request.entryInfo != null) {
                    // When the request names an entryInfo, its event code is copied into the
                    // screen args as the request code.
                    request.screenArgs.requestCode = request.entryInfo.event;
                }
                screen.setArgs(request.screenArgs);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public void start(boolean withAnimation, boolean withResume) {
            // Nothing starts while the controller is initialized.
            if (state < STATE_PAUSED) return;
            // Only a created entry runs the start steps; an entry that is already started goes
            // straight to the resume check.
            if (isCreated()) {
                lifecycleState = STATE_ACTIVE_PAUSED;
                if (withAnimation) {
                    transitionController.transitionIn(request.attachInfo);
                }
                ViewState saved = savedState;
                if (saved != null) {
                    try {
                        screen.restoreState(saved);
                    } catch (Throwable e) { }
                    savedState = null;
                }
                try {
                    screen.onStart();
                } catch (Throwable e) { }
            }
            if (withResume && isActive()) {
                resume();
            }
        }

        public void resume() {
            // Needs the running state and a started entry. savedState is restored here too, which
            // covers entries moved by a reorder that were paused but never stopped.
            if (state < STATE_RUNNING || !isActive()) return;
            lifecycleState = STATE_RESUMED;
            ViewState saved = savedState;
            if (saved != null) {
                try {
                    screen.restoreState(saved);
                } catch (Throwable e) { }
                savedState = null;
            }
            try {
                screen.onResume();
            } catch (Throwable e) { }
            scheduleDrain();
        }

        @Override
        public void pause() {
            // Only a resumed entry is paused.
            if (!isFullyResumed()) return;
            lifecycleState = STATE_ACTIVE_PAUSED;
            try {
                screen.onPause();
            } catch (Throwable e) { }
        }

        @Override
        public void stop() {
            // Pausing first means a resumed entry gets onPause before onStop.
            pause();
            if (!isStoppable()) return;
            lifecycleState = STATE_CREATED;
            // While initialized the view is left attached.
            if (state > STATE_INITIALIZED) {
                transitionController.detach(view);
            }
            try {
                screen.onStop();
            } catch (Throwable e) { }
        }

        @Override
        public void destroy() {
            // Only a created entry can be destroyed, so a started entry must be stopped first.
            if (!isCreated()) return;
            lifecycleState = STATE_DESTROYED;
            transitionController.remove(view);
            try {
                screen.onDestroy();
            } catch (Throwable e) { }
            stack.remove(this);
            // Forwards the stored result: the entryInfo event is passed as the request code, and
            // this entry's requestCode field is passed as the result code.
            if (request.entryInfo != null) {
                dispatchEventToEntry(request.entryInfo.target, request.entryInfo.event,
                        requestCode, pendingResult);
            }
            scheduleDrain();
        }

        @Override
        public boolean isOverlay() {
            return request.hasFlag(FLAG_OVERLAY);
        }

        public void deliverResult(int requestCode, int resultType, ViewState data) {
            try {
                screen.onResult(requestCode, resultType, data);
            } catch (Throwable e) { }
        }

        public final boolean isCreated() {
            return lifecycleState == STATE_CREATED;
        }

        public final boolean isActive() {
            return lifecycleState == STATE_ACTIVE_PAUSED || lifecycleState == STATE_STOPPABLE;
        }

        /**
         * True from paused through popping, so a started, resumed or popping entry counts and a
         * created or destroyed one does not.
         */
        public final boolean isPausedOrRunning() {
            return lifecycleState >= STATE_ACTIVE_PAUSED && lifecycleState < STATE_DESTROYED;
        }

        public final boolean isResumed() {
            return lifecycleState == STATE_RESUMED;
        }

        public final boolean isFullyResumed() {
            return lifecycleState == STATE_RESUMED;
        }

        public final boolean isPaused() {
            return lifecycleState == STATE_ACTIVE_PAUSED;
        }

        public final boolean isDestroyed() {
            return lifecycleState == STATE_DESTROYED;
        }

        /**
         * Paused, stoppable and popping entries can be stopped; a resumed entry becomes stoppable
         * once stop has paused it.
         */
        public final boolean isStoppable() {
            return lifecycleState == STATE_ACTIVE_PAUSED || lifecycleState == STATE_POPPING
                    || lifecycleState == STATE_STOPPABLE;
        }

        public final boolean isTransitioning() {
            return lifecycleState == STATE_STOPPABLE;
        }

        public final boolean isCompletingTransition() {
            return lifecycleState == STATE_POPPING;
        }
    }
}
