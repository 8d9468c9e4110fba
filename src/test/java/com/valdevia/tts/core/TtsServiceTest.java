/*
 * Starts the app with its local server and creates the TTS manager from TtsService. It then waits
 * until the engine's ticket carries an STS token matching one of the credentials the server holds.
 * After that it records each sound and state the manager reports through an added SdkItem. The
 * tests check how the ticket is stored and read back and how empty inputs to the manager are
 * handled.
 */
package com.valdevia.tts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valdevia.activity.AppLauncher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SdkApi;
import unnamed.SdkItem;
import unnamed.ServiceLocator;
import unnamed.TtsPrefs;
import unnamed.TtsService;
import unnamed.TtsTicketManager;

/** The Ali TTS manager as the started app makes it (its SDK config, the app's server). */
@RunWith(RobolectricTestRunner.class)
public class TtsServiceTest {
    /**
     * Each report as the sound and the state joined by a space.
     */
    private final List<String> states = new ArrayList<>();
    private Context context;
    private SdkApi tts;
    private String token;

    @Before
    public void setUp() throws Exception {
        AppLauncher.grantStartPermissions();
        ReplacementServer server = AppLauncher.startServer();
        context = AppLauncher.launch().get();
        tts = ServiceLocator.get(TtsService.class).createTtsManager();
        token = ticket(tts, server).getString("sts_token");
        tts.addItem((SdkItem) (sound, state) -> states.add(sound + " " + state));
    }

    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    /** The engine's ticket once it carries the STS token the app's server gave (waits up to 5 s). */
    public static JSONObject ticket(SdkApi tts, ReplacementServer server) throws Exception {
        // Each of the 200 turns, 25 ms apart (about 5 s in all), idles the main looper and parses
        // the engine's ticket when it looks like JSON. It returns the ticket as soon as its
        // sts_token equals the stsToken of any credential in the server's table, and otherwise
        // fails with the last ticket text.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = tts.getString("ticket", -1);
            JSONObject ticket = new JSONObject(text.startsWith("{") ? text : "{}");
            for (Object held : server.table("credentials").values()) {
                if (ticket.optString("sts_token").equals(((com.alibaba.fastjson.JSONObject) held).getString("stsToken"))) {
                    return ticket;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no ticket from the server: " + tts.getString("ticket", -1));
    }

    @Test
    public void ticketIsStoredEncryptedAndReadBackWithoutAskingAgain() throws Exception {
        // The stored preference never holds the token in plain text.
        assertFalse(TtsPrefs.getInstance().getString("tts_ticket", "").contains(token));

        // A stored ticket answers at once; a fresh one would come later from the server.
        String[] again = new String[1];
        // The answer is read right after the call with no idling, so a stored ticket must reach
        // the callback synchronously, read back through the SDK config's cipher.
        TtsTicketManager.requestTicket(context, ServiceLocator.getInstance().getSdkConfig().getCipher(), json -> again[0] = json);
        assertEquals(token, new JSONObject(again[0]).getString("sts_token"));
    }

    @Test
    public void emptyTextsAndVoiceAreLeftAlone() {
        // An empty text gives -2.
        assertEquals(-2, tts.getIntValue(""));
        // Two sounds in a JSON array produce states 30000 and then 30001 for each, in order, while
        // the empty string adds nothing. The exact list, checked after ten simulated seconds let
        // delayed work run, shows both.
        tts.removeItem("[\"a\",\"b\"]");
        tts.removeItem("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("a 30000", "a 30001", "b 30000", "b 30001"), states);
    }
}
