/*
 * Runs posted tasks one at a time, in posting order, on one background looper thread, normally
 * reached through a lazily created shared instance.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class AudioExecutor
{
    public Handler handler;
    public HandlerThread thread;
    public AudioExecutor()
    {
        // The thread must be started before getLooper, which waits until the looper exists; every
        // constructed instance starts a thread of its own.
        thread = new HandlerThread("AudioExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    //获取单例
    public static AudioExecutor getInstance()
    {
        return InstanceHolder.getInstance();
    }

    public void post(Runnable task)
    {
        handler.post(task);
    }

    public void cancel(Runnable task)
    {
        handler.removeCallbacks(task);
    }

    public void postDelayed(Runnable task, long delayMillis)
    {
        handler.postDelayed(task, delayMillis);
    }

    public static class InstanceHolder
    {
        /**
         * Held in a nested class, so the shared instance and its thread are created only when
         * getInstance is first called.
         */
        public static final AudioExecutor instance = new AudioExecutor();
        
        public static AudioExecutor getInstance()
        {
            return instance;
        }
    }
}
