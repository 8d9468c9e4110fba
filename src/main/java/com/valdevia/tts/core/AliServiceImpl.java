/*
 * Registered as a singleton TtsService, it creates ControllerDelegate-based TTS managers
 * initialised with the application and a fresh TtsSdkConfig, and recognises those managers by
 * their type.
 */
package com.valdevia.tts.core;

import androidx.annotation.Keep;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.ControllerDelegate;
import unnamed.SdkApi;
import unnamed.TtsService;

@Keep
@RouterService(interfaces = {TtsService.class}, singleton = true)
public class AliServiceImpl implements TtsService {

    @Override
    public SdkApi createTtsManager() {
        SdkApi tts = new ControllerDelegate();
        // Each call creates and initialises a new manager, even though the service itself is a
        // singleton.
        tts.initialize(AMapAppGlobal.getApplication(), new TtsSdkConfig());
        return tts;
    }

    @Override
    public boolean isAliTts(SdkApi tts) {
        // Returns false for null and for any other SdkApi type.
        return tts instanceof ControllerDelegate;
    }
}
