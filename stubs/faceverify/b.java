package faceverify;

import unnamed.FaceVerifyController;

/** Stand-in for the DTF face SDK's end of the capture (obfuscated): keeps the collected frames' file in the session and reports the capture done (902). */
public class b implements j {
    public final FaceVerifyController controller;

    public b(FaceVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void a(String filePath, String metadata) {
        controller.sessionData.g = filePath;
        controller.sendMessageCode(902);
    }

    @Override
    public void a() {
        controller.sendMessageCode(902);
    }
}
