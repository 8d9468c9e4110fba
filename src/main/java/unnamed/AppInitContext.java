package unnamed;

public interface AppInitContext {
    /**
     * Despite the getter name, this returns an ActivityTracker.
     */
    ActivityTracker getLocationConfig();

    AppContext getAppInfo(); //获取 AppContext 对象
}
