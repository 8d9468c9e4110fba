/*
 * Declares what a start-up task must offer and runs a list of them. run visits the enabled tasks
 * in list order. Each task first waits on its own latch, then does its work through getName, then
 * hands its result to every task that lists its class as a dependency and counts that task's latch
 * down.
 */
package unnamed

import android.content.Context
import java.util.concurrent.Executor

/**
 * A task the app runs when it starts: getName does the task's work and returns its result; a task
 * waits for its dependencies (latch) and runs inline or on its executor.
 */
interface StartupTask<T> {
    fun getName(context: Context): T?
    fun isEnabled(): Boolean
    fun isRequired(): Boolean
    fun dependencies(): MutableList<Class<out StartupTask<*>>>?
    fun isAsync(): Boolean
    fun getExecutor(): Executor
    fun getWaitingNames(): MutableList<String>?
    fun getDependencyCount(): Int
    fun awaitLatch()
    fun countDownLatch()
    fun addDispatcher(dispatcher: TaskDispatcher)
    fun onDependencyDone(startup: StartupTask<*>, result: Any?)

    companion object {
        /** The app's start-up tasks, in order. */
        fun tasks(): List<StartupTask<*>> = listOf(WebViewDataDirHelper())

        /** Runs each enabled task once its dependencies are done, then tells the tasks that depend on it. */
        fun run(context: Context, tasks: List<StartupTask<*>> = tasks()) {
            // A disabled task never runs, so it never notifies or counts down its dependents
            // through this runner.
            for (task in tasks.filter { it.isEnabled() }) {
                val work = Runnable {
                    task.awaitLatch()
                    val result = task.getName(context)
                    for (other in tasks) {
                        // Matching compares exact runtime classes, so listing a superclass does
                        // not match an instance of its subclass.
                        if (other.dependencies()?.contains(task.javaClass) == true) {
                            other.onDependencyDone(task, result)
                            other.countDownLatch()
                        }
                    }
                }
                // An async task runs its wait and work on its executor, so the loop moves on at
                // once. A sync task runs on the caller's thread, so its latch wait holds up the
                // tasks that follow it in the list.
                if (task.isAsync()) task.getExecutor().execute(work) else work.run()
            }
        }
    }
}
