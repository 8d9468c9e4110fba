package com.valdevia.tts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



import unnamed.SdkApi;
import unnamed.SdkConfig;
import unnamed.SdkItem;
import unnamed.ServiceLocator;
import unnamed.TtsService;
import unnamed.TtsTicketManager;

@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, String> disk = new HashMap<>();
    private final List<String> states = new ArrayList<>();
    private int licenseRequests;
    private SdkApi tts;

    @Before
    public void setUp() {
        ServiceLocator.reset();
        ServiceLocator.register(AliServiceImpl.class);
        tts = ServiceLocator.get(TtsService.class).createTtsManager();
        tts.initialize(context, TtsTestConfig.create(disk, (byte) 0x5a, () -> licenseRequests++));
        tts.addItem((SdkItem) (sound, state) -> states.add(sound + " " + state));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void ticketIsStoredEncryptedAndReadBackAfterRestart() throws Exception {
        String stored = disk.get("tts_ticket");
        assertFalse(stored.contains("sts-1"));

        ServiceLocator.reset();
        SdkConfig restarted = TtsTestConfig.create(disk, (byte) 0x5a, () -> licenseRequests++);
        ServiceLocator.registerInstance(SdkConfig.class, restarted);
        String[] ticket = new String[1];
        TtsTicketManager.requestTicket(context, restarted.getCipher(), json -> ticket[0] = json);
        assertEquals("sts-1", new JSONObject(ticket[0]).getString("sts_token"));
        assertEquals(1, licenseRequests);
    }

    @Test
    public void emptyTextsAndVoiceAreLeftAlone() {
        assertEquals(-2, tts.getIntValue(""));
        tts.removeItem("[\"a\",\"b\"]");
        tts.removeItem("");
        idle();
        assertEquals(List.of("a 30000", "a 30001", "b 30000", "b 30001"), states);
    }
}
