package unnamed;

import com.sophon.securitydefence.service.SecurityDefenceCallback;

/** The app's side of the security SDK's lifecycle callback. */
public class SecurityCallback extends SecurityDefenceCallback {
}
