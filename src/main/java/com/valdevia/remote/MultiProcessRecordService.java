/*
 * Returns null from onBind, so a client that binds gets no interface; the service has to be
 * started to keep its process alive.
 */
package com.valdevia.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps the "blmRemoteRecordService" process alive; the record lifecycle
 * components registered for that process (RecordLifecycleService) run in it.
 */
public class MultiProcessRecordService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
