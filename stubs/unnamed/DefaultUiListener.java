package unnamed;

import com.dtf.face.api.IDTUIListener;

/** Stand-in for the DTF face SDK's default UI listener (does nothing of its own). */
public class DefaultUiListener implements IDTUIListener {
}
