package unnamed;

/** An event the app's SDK bridge hands on: its JSON text. (Provisional until issue 11's ShareEvent lands.) */
public interface ShareEvent {
    void onEvent(String json);
}
