/*
 * Holds the id of the order being recorded, which onFailure sets and onSuccess clears. Each PCM
 * frame that arrives while the id is set is sent to CroManager as a risk sample with a new random
 * id and the frame's timestamp; frames arriving while no id is set are dropped.
 */
package unnamed;

import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.util.UUID;

/**
 * Hands the PCM of the current recording to the CRO manager for checking, as the recorder tells
 * it (onFailure: a recording of the order starts, onSuccess: it stops).
 */
public class PcmConsumer implements ResultCallback3 {
    private volatile String orderId;

    @Override
    public void onSuccess(String stoppedOrderId) {
        orderId = null;
    }

    @Override
    public void onFailure(String startedOrderId) {
        orderId = startedOrderId;
    }

    public void onPcm(short[] pcm, long ts) {
        // Read once into a local, so a stop on another thread between the check and the call can't
        // pass null.
        String current = orderId;
        if (current == null) return;
        CroManager.getInstance().detect(current, new CCRCRiskSample(UUID.randomUUID().toString(), pcm, ts));
    }
}
