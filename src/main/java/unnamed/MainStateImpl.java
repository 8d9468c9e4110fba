package unnamed;

/**
 * The main state service, as ComponentRegistrar registers it (nothing asks it yet).
 */
public class MainStateImpl implements MainStateProvider {
}
