/*
 * Registered as a singleton TtsService, it creates XfTtsManager instances initialised with the
 * application and a fresh TtsSdkConfig.
 */
package com.valdevia.tts.core;

import androidx.annotation.Keep;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.SdkApi;
import unnamed.TtsService;
import unnamed.XfTtsManager;

@Keep
@RouterService(interfaces = {TtsService.class}, singleton = true)
public class XfServiceImpl implements TtsService {

    @Override
    public SdkApi createTtsManager() {
        SdkApi tts = new XfTtsManager();
        // Each call returns a newly initialised manager, so callers own it.
        tts.initialize(AMapAppGlobal.getApplication(), new TtsSdkConfig());
        return tts;
    }

    @Override
    public boolean isAliTts(SdkApi tts) {
        // Returns false for any argument, including its own managers.
        return false;
    }
}
