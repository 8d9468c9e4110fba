package faceverify;

import com.dtf.toyger.base.face.ToygerFaceInfo;

/** Stand-in for the DTF face SDK's recorded face info (obfuscated): the info and the angle it was seen at. */
public class g {
    public final ToygerFaceInfo info;
    public final int angle;

    public g(ToygerFaceInfo info, int angle) {
        this.info = info;
        this.angle = angle;
    }
}
