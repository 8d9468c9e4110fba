/*
 * Tracks recordings by order id in a concurrent map. startRecord builds a RecordParams and hands
 * it to DriveRecorder.queryCount; stopRecord passes the params' id to setInterval. The params'
 * callbacks send an "AudioRecord" event to the JsBridge with the action, the order id and any
 * result fields. The completion, cancel and error callbacks also remove the map entry, so
 * isRecording is true while any entry remains.
 */
package unnamed;

import android.util.ArrayMap;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the audio of an order through DriveRecorder (AMR, named by the record id in the record
 * directory) and reports each recording to the page scripts as "AudioRecord" events.
 */
@RouterService(interfaces = MessageBus.class, singleton = true)
public class MessageBus {
    /** Recordings asked for and not yet ended, by order id. */
    public final Map<String, RecordParams> recordings = new ConcurrentHashMap<>();

    public boolean isRecording() {
        return !recordings.isEmpty();
    }

    /** timeout: the longest recording in seconds. */
    public void startRecord(String orderId, int timeout) {
        // timeout is in seconds, and both duration arguments get it in milliseconds: a timeout of
        // 60 gives 60000.
        RecordParams params = new RecordParams(1, 1, 1, null, timeout * 1000L, timeout * 1000L) {
            @Override
            public void onStart() {
                send(orderId, "Audio_recordStart", null);
            }

            @Override
            public void onComplete(RecordResult result) {
                // remove(key, value) deletes only if this params is still the entry. A newer
                // recording started for the same order is therefore not dropped when the old one
                // ends.
                recordings.remove(orderId, this);
                Map<String, String> data = new ArrayMap<>();
                data.put("path", result.getFilePath());
                data.put("duration", String.valueOf(result.getDuration()));
                data.put("reason", String.valueOf(result.getStopReason()));
                send(orderId, "Audio_recordComplete", data);
            }

            @Override
            public void onCancel() {
                recordings.remove(orderId, this);
                send(orderId, "Audio_recordCancel", null);
            }

            @Override
            public void onError(ErrorCodeException e) {
                recordings.remove(orderId, this);
                Map<String, String> data = new ArrayMap<>();
                data.put("code", String.valueOf(e.getErrorCode()));
                data.put("message", e.getMessage());
                send(orderId, "Audio_recordError", data);
            }
        };
        // A second startRecord for the same order replaces the map entry. The earlier params can
        // still send events, but it no longer counts for isRecording or stopRecord.
        recordings.put(orderId, params);
        ServiceLocator.getService(DriveRecorder.class).queryCount(params);
    }

    /** Stops the recording of this order; other orders' recordings go on. */
    public void stopRecord(String orderId) {
        RecordParams params = recordings.get(orderId);
        if (params != null) {
            ServiceLocator.getService(DriveRecorder.class).setInterval(params.getId());
        }
    }

    private void send(String orderId, String action, Map<String, String> data) {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", action);
        map.put("orderId", orderId);
        if (data != null) {
            map.putAll(data);
        }
        ServiceLocator.getService(JsBridge.class).sendEvent("AudioRecord", map);
    }
}
