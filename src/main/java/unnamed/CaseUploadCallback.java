/*
 * Routes both j callbacks back into the owning CaseUploadTask's collectCase: one passes the file
 * path and the first frame's rotation, the other passes null and 0.
 */
package unnamed;

import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import faceverify.j;

public class CaseUploadCallback implements j {
    public final CaseUploadTask uploadTask;

    public CaseUploadCallback(CaseUploadTask task) {
        this.uploadTask = task;
    }

    @Override
    public void a(String filePath, String metadata) {
        this.uploadTask.collectCase(filePath, ((ToygerPairFaceInfo) this.uploadTask.pairFaceInfos.get(0)).faceInfos.get(0).frame.rotation);
    }

    @Override
    public void a() {
        this.uploadTask.collectCase(null, 0);
    }
}
