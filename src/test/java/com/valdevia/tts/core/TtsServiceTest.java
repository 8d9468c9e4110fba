package com.valdevia.tts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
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

import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import unnamed.KeyValueStore;
import unnamed.LicenseClient;
import unnamed.SdkApi;
import unnamed.SdkConfig;
import unnamed.SdkItem;
import unnamed.ServiceLocator;
import unnamed.TtsPlaybackManager;
import unnamed.TtsService;
import unnamed.TtsTicketManager;
import unnamed.WebViewBridge2;

@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, String> disk = new HashMap<>();
    private final List<String> states = new ArrayList<>();
    private int licenseRequests;
    private SdkApi tts;

    /** The app's storage and STS client: a key-value file and a keyed cipher. */
    private SdkConfig config(byte key) {
        KeyValueStore store = new KeyValueStore() {
            public String getString(String k, String def) {
                return disk.containsKey(k) ? disk.get(k) : def;
            }

            public void putString(String k, String v) {
                disk.put(k, v);
            }

            public boolean getBoolean(String k, boolean def) {
                return def;
            }

            public long getLong(String k, long def) {
                return def;
            }

            public void remove(String k) {
                disk.remove(k);
            }
        };
        LicenseClient cipher = new LicenseClient() {
            private byte[] xor(byte[] b) {
                for (int i = 0; i < b.length; i++) {
                    b[i] ^= key;
                }
                return b;
            }

            public String encrypt(String text) {
                return Base64.encodeToString(xor(text.getBytes()), Base64.NO_WRAP);
            }

            public String decrypt(String text) {
                return new String(xor(Base64.decode(text, Base64.NO_WRAP)));
            }

            public void requestLicense(Callback callback) {
                licenseRequests++;
                callback.onResult("{\"stsAccessKeyId\":\"id-1\",\"stsAccessKeySecret\":\"secret\",\"stsToken\":\"sts-1\"}");
            }

            public String getAppKey() {
                return "app-key";
            }

            public String getDeviceId() {
                return "device-1";
            }
        };
        return new SdkConfig() {
            public KeyValueStore getStorage() {
                return store;
            }

            public LicenseClient getCipher() {
                return cipher;
            }
        };
    }

    @Before
    public void setUp() {
        ServiceLocator.reset();
        ServiceLocator.register(AliServiceImpl.class);
        tts = ServiceLocator.get(TtsService.class).createTtsManager();
        tts.initialize(context, config((byte) 0x5a));
        tts.addItem((SdkItem) (sound, state) -> states.add(sound + " " + state));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void playReportsStartThenEndToTheScript() {
        assertTrue(ServiceLocator.get(TtsService.class).isAliTts(tts));
        assertTrue(new File(context.getFilesDir(), "ali_tts/tts/aijia.cfg").exists());
        List<String> events = new ArrayList<>();
        ServiceLocator.registerInstance(WebViewBridge2.class, new WebViewBridge2() {
            public void sendToRouter(String router, String message) {
            }

            public void sendEvent(String event, Map<String, String> params) {
                events.add(event + " " + params.get("value") + " " + params.get("isCall"));
            }
        });
        JsFunctionCallback script = new JsFunctionCallback();
        TtsPlaybackManager.getInstance().registerCallback("Turn left now", "turn left", script);

        tts.load("turn left");
        idle();
        assertEquals(List.of("turn left 30000", "turn left 30001"), states);
        assertFalse(tts.isPlaying());
        assertEquals("turn left", script.lastArgs()[0]);
        assertEquals(List.of("playTTS turn left true"), events);
        assertEquals(List.of("true|turn left||Turn left now"),
                SCTXServiceManager.getService(IAMapNaviService.class).soundResults);
    }

    @Test
    public void ticketIsStoredEncryptedAndReadBackAfterRestart() throws Exception {
        String stored = disk.get("tts_ticket");
        assertFalse(stored.contains("sts-1"));

        ServiceLocator.reset();
        SdkConfig restarted = config((byte) 0x5a);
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
