package unnamed;

/**
 * Gives services the app's context (registered by ComponentRegistrar).
 */
public interface ApplicationContextSource {
    AppContext getAppHost();
}
