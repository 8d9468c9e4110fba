package faceverify;

import unnamed.FaceVerifyController;

/** Stand-in for the DTF face SDK's step after the face capture (obfuscated): ends the capture once the photinus recorder is done or absent. */
public class c implements Runnable {
    public final FaceVerifyController controller;

    public c(FaceVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.photinusRecorder == null || !controller.photinusRecorder.recording) {
            controller.finishFaceCapture();
        }
    }
}
