package unnamed;

/**
 * The main state service's interface, as ComponentRegistrar registers it (nothing asks it yet).
 */
public interface MainStateProvider {
}
