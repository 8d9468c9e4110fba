/*
 * Queues PlayRequests by id in insertion order and plays them one at a time through a single
 * AudioFilePlayer. addTask, resume, the stop methods and the callbacks all advance through
 * playNext. playNext stops whatever is current, takes the oldest queued request, and either plays
 * a file path (type 1) or resolves a SourcePlayTask source (type 2). currentTask holds the
 * PlayCallback of the playing request. Player events reach that callback and are reposted to
 * AudioExecutor, where the first error or finish closes the request and usually starts the next
 * one. taskQueue is guarded by its own monitor, while currentTask and paused are read outside it.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放管理
 */
public class AudioPlayManager {
    /**
     * LinkedHashMap keeps insertion order, so the first entry is always the oldest request; adding
     * an id that is already queued replaces its value but keeps its old place.
     */
    public final LinkedHashMap<Long, PlayRequest> taskQueue = new LinkedHashMap<>();
    /**
     * While true, playNext returns at once, so nothing new starts until resume.
     */
    public AtomicBoolean paused = new AtomicBoolean(false);
    public AudioFilePlayer player = new AudioFilePlayer();
    /**
     * Null when nothing plays; cleared by stopCurrentTask and by PlayCallback.releaseTask.
     */
    public PlayCallback currentTask;

    public long addTask(@NonNull PlayRequest task) {
        synchronized (taskQueue) {
            taskQueue.put(task.getId(), task);
        }
        //如果当前无任务，播放下一个任务
        if (currentTask == null) {
            playNext();
        }
        // The request's own id is returned; stopTask takes that same id.
        return task.getId();
    }

    public void stopTask(long taskId) {
        synchronized (taskQueue) {
            // A queued request is only removed and finished with 0; the playing task is checked
            // only when the id was not in the queue.
            PlayRequest request = taskQueue.remove(taskId);
            if (request != null) {
                request.finish(0);
                return;
            }
        }
        //取消当前的播放任务
        if (currentTask != null && currentTask.getTask().getId() == taskId) {
            // finishTask advances only for code 1, so after stopping with 0 the next request must
            // be started here.
            stopCurrentTask(0);
            playNext();
        }
    }

    /**
     * 停止指定ownerId的播放任务
     */
    public void stopByOwnerId(short ownerId) {
        List<PlayRequest> removeTasks = null;
        synchronized (taskQueue) {
            // Ids are gathered first and removed afterwards, because removing from the map while
            // iterating its entrySet would make the iterator throw
            // ConcurrentModificationException.
            List<Long> removeTaskIds = new ArrayList<>();
            for (Map.Entry<Long, PlayRequest> taskPair : taskQueue.entrySet()) {
                PlayRequest playRequest = taskPair.getValue();
                if (playRequest != null && playRequest.getOwnerId() == ownerId) {
                    removeTaskIds.add(playRequest.getId());
                }
            }
            if (removeTaskIds.isEmpty()) {
                //没有ownerId的消息就不继续了
            } else {
                //移除下列所有tasks
                removeTasks = new ArrayList<>();
                for (Long taskId : removeTaskIds) {
                    removeTasks.add(taskQueue.remove(taskId));
                }
            }
        }
        if (removeTasks != null && !removeTasks.isEmpty()) {
            // These finish calls run after the lock is released, so the requests' callbacks run
            // outside taskQueue's monitor.
            for (PlayRequest task : removeTasks) {
                task.finish(0);
                Logger5.logInfo("AudioPlayManager", "task " + task.getId() + " interrupted by stopPlayWithOwnerId: " + ownerId);
            }
        }

        //可能是当前正在播放的内容也在这个队列中
        if (currentTask != null && currentTask.getTask().getOwnerId() == ownerId) {
            Logger5.logInfo("AudioPlayManager", "task " + currentTask.getTask().getId() + " interrupted by stopPlayWithOwnerId: " + ownerId);
            //停止播放，并且移除当前任务
            stopCurrentTask(0);
            playNext();
        }
    }


    public void pause() {
        if (paused.get()) {
            return;
        }
        paused.set(true);
        // paused is set in every case, which blocks playNext; the player itself is paused only
        // when it is playing or requests are waiting.
        if (hasPendingTasks()) {
            player.pause();
        }
    }

    public void stopCurrentPlay(int code) {
        if (currentTask != null) {
            Logger5.logInfo("AudioPlayManager", "task " + currentTask.getTask().getId() + " interrupted by stopCurrentPlay.");
            // The code is passed on to the stopped callback's onFinish; playNext then runs at once
            // unless the manager is paused.
            stopCurrentTask(code);
        }
        playNext();
    }

    /**
     * No playNext is called, so the manager stays idle until a later addTask. The current task is
     * stopped before the queued ones are finished.
     */
    public void stopAllPlay() {
        List<PlayRequest> removeTasks;
        synchronized (taskQueue) {
            //移除所有等待播放的任务
            removeTasks = new ArrayList<>(taskQueue.values());
            taskQueue.clear();
        }
        //取消当前的播放任务
        if (currentTask != null) {
            Logger5.logInfo("AudioPlayManager", "task " + currentTask.getTask().getId() + " interrupted by stopAllPlay.");
            stopCurrentTask(0);
        }
        if (!removeTasks.isEmpty()) {
            for (PlayRequest task : removeTasks) {
                task.finish(0);
                Logger5.logInfo("AudioPlayManager", "task " + task.getId() + " interrupted by stopAllPlay.");
            }
        }
    }

    /**
     * currentTask is cleared and the listener detached before the player stops, so the old
     * callback is no longer registered while playback ends. onFinish runs last with the given
     * code.
     */
    public final void stopCurrentTask(int code) {
        PlayCallback task = currentTask;
        currentTask = null;
        player.setPlaybackListener(null);
        if (player.isPlaying()) {
            player.stop();
        }
        if (task != null) {
            task.onFinish(code);
        }
    }

    public void resume() {
        if (!paused.get()) {
            return;
        }
        paused.set(false);
        // With a current task the player continues where it paused; with none, the oldest queued
        // request is started.
        if (currentTask != null) {
            player.resume();
        } else {
            playNext();
        }
    }

    public boolean hasPendingTasks() {
        // True while the player reports playing or any request is still queued.
        return player.isPlaying() || !taskQueue.isEmpty();
    }

    public final void playNext() {
        if (paused.get()) {
            return;
        }
        // A request that is still current gets onFinish(0) here before the next one is taken.
        stopCurrentTask(0);
        PlayRequest request = null;
        synchronized (taskQueue) {
            Iterator<Map.Entry<Long, PlayRequest>> iterator = taskQueue.entrySet().iterator();
            Map.Entry<Long, PlayRequest> entry;
            // Only the oldest entry is taken and removed. On an empty queue request stays null,
            // and nothing plays.
            if (iterator.hasNext() && (entry = iterator.next()) != null) {
                request = entry.getValue();
                taskQueue.remove(entry.getKey());
            }
        }
        if (request == null) {
            return;
        }
        switch (request.getType()) {
            // Type 1 requests are cast to PathPlayTask. If playFile throws, the listener is
            // detached and the error goes through the callback, which errors the request and calls
            // playNext on AudioExecutor.
            case 1: {
                PlayCallback callback = new PlayCallback(request);
                currentTask = callback;
                player.setPlaybackListener(callback);
                PathPlayTask filePlayTask = (PathPlayTask) request;
                try {
                    player.playFile(filePlayTask.getPath(), request.getVolume());
                } catch (ErrorCodeException e) {
                    player.setPlaybackListener(null);
                    callback.onError(e);
                }
                break;
            }
            case 2: {
                // currentTask is set before loading, so releaseTask later recognises this callback
                // as current.
                currentTask = new PlayCallback(request);
                loadAndPlay(currentTask);
                break;
            }
            default:
                // Unknown types are failed with code -10 and the method calls itself for the next
                // request, one nested call per unsupported request in a row.
                request.error(new ErrorCodeException(-10, "not supported task type:" + request));
                playNext();
                break;
        }
    }

    /**
     * Expects a SourcePlayTask. A null source finishes with code 1, which makes finishTask finish
     * the request and advance. A playback failure goes to onError.
     */
    public final void loadAndPlay(@NonNull PlayCallback task) {
        final SourcePlayTask.PlaySource source = ((SourcePlayTask) task.getTask()).getSource();
        if (source != null) {
            try {
                startPlayback(task, source);
            } catch (ErrorCodeException e) {
                task.onError(e);
            }
        } else {
            task.onFinish(1);
        }
    }

    /**
     * Only source type 1 is played, as a file from its URL at fixed volume 0.9; any other type
     * throws -10. The listener is set before playFile and reset to null if it throws.
     */
    public final void startPlayback(@NonNull PlayCallback task, @NonNull SourcePlayTask.PlaySource source) throws ErrorCodeException {
        int type = source.getType();
        switch (type) {
            case 1: {
                player.setPlaybackListener(task);
                try {
                    player.playFile(source.getUrl(), 0.9f);
                } catch (ErrorCodeException e) {
                    player.setPlaybackListener(null);
                    throw e;
                }
                break;
            }
            default: {
                throw new ErrorCodeException(-10,
                        "not support type: " + type);
            }
        }
    }

    /**
     * Player events are handed to AudioExecutor. finished makes sure only the first error or finish
     * reaches the request.
     */
    public class PlayCallback implements PlaybackListener {
        /**
         * Set by the first onTaskError or finishTask to get past its check; later errors and
         * finishes return early. finishTask's source restart happens before that check.
         */
        public AtomicBoolean finished = new AtomicBoolean(false);
        public PlayRequest task;
        /**
         * Music stream volume captured in onStart; -1 until then, which makes updateProgress do
         * nothing.
         */
        public int position = -1;

        public PlayCallback(@NonNull PlayRequest task) {
            this.task = task;
        }

        @NonNull
        public PlayRequest getTask() {
            return task;
        }

        public final void updateProgress() {
            if (position < 0) {
                return;
            }
            int duration = AudioFocusHelper.getInstance().getMaxVolume();
            // position is the music volume read in onStart; the ratio to the maximum puts it back
            // after playback: 7 of 15 gives 0.4667.
            float progress = position * 1.0f / duration;
            AudioFocusHelper.getInstance().setVolumeRatio(progress);
        }

        @Override
        public void onStart() {
            // The volume is read on the thread that delivers the start event, before the rest of
            // the start handling is posted.
            position = AudioFocusHelper.getInstance().getStreamVolume();
            AudioExecutor.getInstance().post(() -> onTaskStarted());
        }

        private void onTaskStarted() {
            long tagType = task.getTagType();
            // Tag type 2 asks for focus with false and type 3 with true, under the same tag that
            // releaseTask frees; other tag types request no focus.
            if (tagType == 2L) {
                AudioFocusHelper.getInstance().requestFocus("tag_play", false);
            } else if (tagType == 3L) {
                AudioFocusHelper.getInstance().requestFocus("tag_play", true);
            }
            if (task != null) {
                task.onStart();
            }
        }

        @Override
        public void onError(ErrorCodeException e) {
            // The volume is restored at once, even for a callback that has already finished; the
            // finished check happens only in the posted handler.
            updateProgress();
            AudioExecutor.getInstance().post(() -> onTaskError(e));
        }

        private void onTaskError(ErrorCodeException e) {
            if (finished.get()) {
                return;
            }
            finished.set(true);
            if (task != null) {
                task.error(e);
            }
            releaseTask();
            // An error always advances the queue, unlike finishTask, which advances only on code
            // 1.
            playNext();
        }

        @Override
        public void onFinish(int code) {
            updateProgress();
            AudioExecutor.getInstance().post(() -> finishTask(code));
        }

        private void finishTask(int code) {
            // Code 1 on a SourcePlayTask whose source is not null starts that source again through
            // this callback and returns before finished is checked.
            if (code == 1 && task instanceof SourcePlayTask) {
                SourcePlayTask.PlaySource source = ((SourcePlayTask) task).getSource();
                if (source != null) {
                    try {
                        startPlayback(this, source);
                    } catch (ErrorCodeException e) {
                        onError(e);
                    }
                    return;
                }
            }
            if (finished.get()) {
                return;
            }
            finished.set(true);
            if (task != null) {
                task.finish(code);
            }
            releaseTask();
            //如果是播放完了，就触发后续的下一个任务
            if (code == 1) {
                playNext();
            }
        }

        public final void releaseTask() {
            // Cleared only if it still points to this callback, so a task that playNext has
            // already installed is kept.
            if (currentTask == this) {
                currentTask = null;
            }
            updateProgress();
            AudioFocusHelper.getInstance().releaseFocus("tag_play");
        }
    }
}
