package com.valdevia.tts.core;

import androidx.annotation.Keep;

import unnamed.ControllerDelegate;
import unnamed.SdkApi;
import unnamed.TtsService;

@Keep
public class AliServiceImpl implements TtsService {

    @Override
    public SdkApi createTtsManager() {
        return new ControllerDelegate();
    }

    @Override
    public boolean isAliTts(SdkApi tts) {
        return tts instanceof ControllerDelegate;
    }
}
