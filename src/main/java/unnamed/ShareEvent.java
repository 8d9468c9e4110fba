package unnamed;

/**
 * An event the app's SDK bridge hands on: its JSON text, as a CRO event listener gets it.
 */
public interface ShareEvent extends EventListener {
}
