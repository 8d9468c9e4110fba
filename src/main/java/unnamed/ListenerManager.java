/*
 * Gives static access to the download dispatcher and task manager singletons. Each add or remove
 * method returns at once on a null listener before delegating. Download listeners are handed to
 * the dispatcher through dispatchTo. Task listeners are added to or removed from the task manager.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 下载事件监听管理器
 */
public class ListenerManager {

    @NonNull
    public static DownloadManager getDownloadManager() {
        return ListenerDispatcher.getInstance(); // 返回下载事件调度器实例
    }

    @NonNull
    public static TaskManager2 getTaskManager() {
        return TaskManagerImpl.getInstance(); // 返回任务管理器实例
    }

    public static void addCallback(@Nullable DownloadManager.AnyListener anyListener) {
        if (anyListener == null) {
            return; // 空监听器不处理
        }
        ListenerDispatcher.getInstance().dispatchTo(anyListener); // 分发监听器到下载管理器
    }

    public static void addListener(@Nullable TaskManager2.TaskListener taskListener) {
        if (taskListener == null) {
            return; // 空监听器不处理
        }
        TaskManagerImpl.getInstance().addListener(taskListener); // 添加到任务管理器
    }

    public static void removeListener(@Nullable TaskManager2.TaskListener taskListener) {
        if (taskListener == null) {
            return; // 空监听器不处理
        }
        TaskManagerImpl.getInstance().removeListener(taskListener); // 从任务管理器移除
    }
}
