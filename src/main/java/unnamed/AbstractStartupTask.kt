/*
 * Base for startup tasks: by default a task has no dependencies, runs synchronously and uses
 * ThreadPoolManager's executor. A latch sized to the dependency count holds the task until each
 * dependency counts down. Dispatchers added through addDispatcher are kept in a lazily created
 * list.
 */
package unnamed

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

/**
 * 服务任务基类
 */
abstract class AbstractStartupTask<T> : StartupTask<T> {

    // 默认是没有依赖任务的
    override fun dependencies(): MutableList<Class<out StartupTask<*>>>? = null

    // 默认是同步
    override fun isAsync(): Boolean = false

    override fun getExecutor(): Executor {
        return ThreadPoolManager.getExecutor()
    }

    override fun getWaitingNames(): MutableList<String>? = null

    // 依赖其他 Task 的个数
    override fun getDependencyCount(): Int {
        // A non-empty waiting-names list takes precedence, and dependencies() is then ignored;
        // with neither list, the count is 0.
        return if (!getWaitingNames().isNullOrEmpty()) {
            getWaitingNames()?.size ?: 0
        } else {
            dependencies()?.size ?: 0
        }
    }

    fun getLatch(): CountDownLatch {
        return countDownLatch
    }

    override fun awaitLatch() {
        try {
            getLatch().await()
        } catch (e: InterruptedException) {
            // An interrupt only prints the trace, and the method returns as though every
            // dependency were done.
            e.printStackTrace()
        }
    }

    override fun countDownLatch() {
        getLatch().countDown()
    }

    override fun addDispatcher(dispatcher: TaskDispatcher) {
        getDispatcherList().add(dispatcher)
    }

    override fun onDependencyDone(startup: StartupTask<*>, result: Any?) {

    }

    /**
     * Sized once, on first access; a count of 0 lets awaitLatch return at once.
     */
    private val countDownLatch by lazy {
        CountDownLatch(getDependencyCount())
    }


    @get:JvmName("dispatcherListLazy")
    private val dispatcherList by lazy {
        mutableListOf<TaskDispatcher>()
    }

    fun getDispatcherList(): MutableList<TaskDispatcher> = dispatcherList
}
