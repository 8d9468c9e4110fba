/*
 * Router-registered singleton that runs in the named remote process and passes app lifecycle
 * events on. On construction it looks up the ServiceInterface implementations registered under the
 * same process name. Each notification is then sent to each of them in list order.
 */
package unnamed;

import android.os.Bundle;

import com.valdevia.remote.MultiProcessRecordService;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;

@RouterService(interfaces = RecordLifecycle.class, process = "blmRemoteRecordService", processServieClass = MultiProcessRecordService.class, singleton = true)
public class RecordLifecycleService extends RecordLifecycleBase {

    public final List<ServiceInterface> lifecycleListeners;

    public RecordLifecycleService() {
        lifecycleListeners = ServiceLocator.getServices(ServiceInterface.class, "blmRemoteRecordService");
    }

    @Override
    public void notifyAppBackground() {
        for (ServiceInterface listener : lifecycleListeners) {
            listener.onAppBackground();
        }
    }

    @Override
    public void notifyAppForeground() {
        for (ServiceInterface listener : lifecycleListeners) {
            listener.onAppForeground();
        }
    }

    @Override
    public void notifyAgreePrivacy() {
        for (ServiceInterface listener : lifecycleListeners) {
            listener.onAgreePrivacy();
        }
    }

    @Override
    public void notifyComponentAction(String action, Bundle params) {
        for (ServiceInterface listener : lifecycleListeners) {
            // The first argument is always passed as null.
            listener.onComponentAction(null, action, params);
        }
    }
}
