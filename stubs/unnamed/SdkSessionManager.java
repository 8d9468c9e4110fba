package unnamed;

/** Stand-in for the DTF face SDK's session manager: a session is active while the face controller is between its start and its result. */
public class SdkSessionManager {
    private static final SdkSessionManager INSTANCE = new SdkSessionManager();

    public static SdkSessionManager getInstance() { return INSTANCE; }

    public boolean isSessionActive() {
        VerifyState state = FaceVerifyController.getInstance().getState();
        return state != VerifyState.INIT && state != VerifyState.RET;
    }
}
