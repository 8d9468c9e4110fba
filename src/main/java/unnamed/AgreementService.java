/*
 * Two app-wide signals for components: recording the privacy agreement and sending a named event
 * with an argument bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * The user's privacy agreement and app-wide events, told to every component.
 */
public interface AgreementService {
    /** The user agreed to the privacy terms. */
    void recordAgreement();

    void notifyEvent(AppContext appContext, String action, Bundle args);
}
