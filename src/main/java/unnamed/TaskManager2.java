/*
 * Listeners are removed by equality with the object that was added. TaskManagerImpl calls them
 * from the main thread's activity lifecycle callbacks.
 */
package unnamed;

/**
 * The app's task coming to the front (enter), going to the back (leave) or changing its top
 * activity, with the activity class concerned.
 */
public interface TaskManager2 {
    interface TaskListener {
        void onEnter(Class<?> from);

        void onLeave(Class<?> from);

        void onChange(Class<?> from);
    }

    void addListener(TaskListener listener);

    void removeListener(TaskListener listener);
}
