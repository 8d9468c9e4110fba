package unnamed;

/**
 * An event the app's SDK bridge hands on: its JSON text, as a CRO event listener gets it.
 * (Provisional until issue 11's ShareEvent lands.)
 */
public interface ShareEvent extends EventListener {
}
