package com.amap.sctx.service.interfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SCTX SDK's navigation service (a navigation SDK): keeps the sound play results
 * the app reports ("success|sound|message|text").
 */
public class IAMapNaviService {
    public final List<String> soundResults = new ArrayList<>();

    public void onNaviSoundPlayResult(boolean success, String sound, String message, String text) {
        soundResults.add(success + "|" + sound + "|" + message + "|" + text);
    }
}
