/*
 * Interface with one method that returns the AppContext a service uses.
 */
package unnamed;

/**
 * Where services get the running app from.
 */
public interface ApplicationContextSource {
    AppContext getAppHost();
}
