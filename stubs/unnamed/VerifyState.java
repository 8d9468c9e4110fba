package unnamed;

/** Stand-in for the DTF face SDK's verify states. */
public enum VerifyState {
    INIT, FACE_CAPTURING, FACE_CAPTURING_DARK, PHOTINUS, FACE_COMPLETED, RET
}
