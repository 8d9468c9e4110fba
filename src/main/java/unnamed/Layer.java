package unnamed;

/**
 * An overlay kept per page by OverlayRegistry.
 */
public interface Layer {
}
