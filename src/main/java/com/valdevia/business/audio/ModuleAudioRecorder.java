/*
 * Exposes recording controls to the AJX script layer under the module name "ajx.record": it can
 * query whether recording is active, and it can start or stop recording for an order. Each call
 * reports an "AudioRecord" event through JsBridge. Start and stop are forwarded first to the
 * RecordManager singleton and then to the MessageBus service.
 */
package com.valdevia.business.audio;

import androidx.collection.ArrayMap;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import java.util.Map;

import unnamed.MessageBus;
import unnamed.ServiceLocator;
import unnamed.RecordManager;
import unnamed.JsBridge;

@AjxModule(value = "ajx.record")
public class ModuleAudioRecorder extends AbstractModule {
    public ModuleAudioRecorder(IAjxContext context) {
        super(context);
    }

    @AjxMethod(value = "isRecording")
    public void isRecording(JsFunctionCallback callback) {
        // A null callback returns at once, so no "Audio_checkRecording" event is sent either.
        if (callback == null)
            return;
        boolean isRecording = ServiceLocator.getService(MessageBus.class).isRecording();
        // The script gets the state before the event is broadcast, and the event carries the same
        // value as the string "true" or "false".
        callback.callback(isRecording);
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "Audio_checkRecording");
        map.put("value", isRecording + "");
        ServiceLocator.getService(JsBridge.class).sendEvent("AudioRecord", map);
    }

    @AjxMethod("startRecord")
    public void startRecord(String orderId, int timeout) {
        Map<String, String> map = new ArrayMap<>();
        // The start event carries only the action, while the stop event also carries the orderId.
        map.put("action", "ajx.startRecord");
        ServiceLocator.getService(JsBridge.class).sendEvent("AudioRecord", map);
        // Any non-positive timeout falls back to 60, so 0 or -5 becomes 60 and 30 stays 30.
        if (timeout <=0)
            timeout = 60;
        RecordManager.getInstance().startRecording(orderId, timeout);
        ServiceLocator.getService(MessageBus.class).startRecord(orderId, timeout);
    }

    @AjxMethod("stopRecord")
    public void stopRecord(String orderId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "ajx.stopRecord");
        map.put("orderId", orderId);
        ServiceLocator.getService(JsBridge.class).sendEvent("AudioRecord", map);
        RecordManager.getInstance().stopRecording();
        ServiceLocator.getService(MessageBus.class).stopRecord(orderId);
    }
}
