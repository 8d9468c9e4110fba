/*
 * Exercises IMService and its listeners over AIMEngine, whose calls here deliver their callbacks
 * before returning, so events recorded by the listeners can be asserted right after each call.
 * Before each test the app starts against a loopback address, the engine is reset and user u1 logs
 * in, and afterwards that user logs out. The tests cover conversation and message events, group
 * title changes and refused requests, an image message's content and tracking, and the audio and
 * image disk caches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.ark.AIMConvHideListener;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgSendMsgListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
    /**
     * A single log shared by all listeners; the assertions compare its exact order.
     */
    private final List<String> events = new ArrayList<>();
    private final IMService im = IMService.getInstance();
    /**
     * Set by result() and by the group create callback; later steps read its conversation id.
     */
    private ConversationResult created;

    @Before
    public void start() {
        // Points the app at port 1 on the loopback address rather than at any remote host.
        TestApp.start("http://127.0.0.1:1");
        ServiceLocator.registerInstance(JsBridge.class, JsBridge.getInstance());
        // im is a shared singleton, so the engine is reset to keep one test's conversations out of
        // the next.
        AIMEngine.reset();
        IMService.initialize(new AimClient("driver"));
        im.login("u1", login());
        // Checked here so a failed login shows up before any test body runs.
        assertTrue(im.isLoggedIn());
    }

    @After
    public void stop() {
        im.logout(login());
    }

    @Test
    public void conversationsAndMessagesOfALoggedInUser() {
        im.addConversationListener(new ConversationListener() {
            public void onAdded(List<ConversationResult> l) { events.add("added " + l.size()); }
            public void onRemoved(List<ConversationResult> l) { events.add("removed " + l.size()); }
            // Logs the first changed conversation's last message text, which reads "changed hello"
            // after the send.
            public void onChanged(List<ConversationResult> l) { events.add("changed " + l.get(0).getLastMessage().getText()); }
        });
        im.createSingleConversation("u1", "u2", null, result());
        String cid = created.getConversationId();
        MessageEventDispatcher.getInstance().addSessionListener(cid, new SessionMessageListener() {
            public void onAdded(List<BizMessage> m) { events.add("session " + m.get(0).getText()); }
            public void onRemoved(List<BizMessage> m) { }
            public void onChanged(List<BizMessage> m) { events.add("session changed"); }
            public void onSendProgress(MessageSendProgress p) { }
        });
        MessageEventDispatcher.getInstance().addGlobalListener(new GlobalMessageListener() {
            public void onAdded(List<BizMessage> m) { events.add("global " + m.get(0).getConversationId()); }
            public void onRecalled(List<BizMessage> m) { events.add("recalled " + m.get(0).getText()); }
        });

        AIMMessage sent = send(cid, "hello");
        AIMEngine.getInstance().GetMsgService().RecallMessage(cid, sent.mid, done());
        // Creating the conversation gives "added 1"; the send then reaches the session, global and
        // conversation listeners in that order, and the last two entries follow, with the recall
        // logged as "recalled hello".
        assertEquals(Arrays.asList("added 1", "session hello", "global " + cid, "changed hello",
                "session changed", "recalled hello"), events);
        // The cached conversation still shows hello as its last message after the recall.
        assertEquals("hello", im.getCacheConversation(cid).getLastMessage().getText());

        // An empty cursor with page size 10; the single conversation fits in one page, so finish
        // is true.
        im.loadConversations("", 10, new ConversationsCallback() {
            public void onSuccess(List<ConversationResult> list, boolean finish) { events.add("page " + list.size() + " " + finish); }
            public void onError(ErrorInfo e) { events.add("error " + e.code); }
        });
        im.hideConversation(cid, new HideCallback() {
            public void onSuccess() { events.add("hidden"); }
            public void onError(ErrorInfo e) { events.add("error " + e.code); }
        });
        // Indexes 6 to 8 follow the six events asserted above; the hide callback fires before the
        // conversation listener's "removed 1".
        assertEquals(Arrays.asList("page 1 true", "hidden", "removed 1"), events.subList(6, 9));
        assertEquals(0, im.getConversations().size());
    }

    @Test
    public void groupListenersAndRefusals() {
        // Only onTitleChanged records anything, so title changes are the only group events in the
        // log.
        im.addGroupChangeListener2(new GroupChangeAdapter());
        im.createGroupConversation(Arrays.asList("u2", "u3"), "Team", null, null, null, null, new GroupCreateCallback() {
            public void onSuccess(ConversationResult c) { created = c; }
            public void onError(ErrorInfo e) { events.add("error " + e.code); }
        });
        // The title update goes straight to the engine's group service, yet IMService's group
        // listener logs it as "title Night shift".
        AIMEngine.getInstance().GetGroupService().UpdateTitle(created.getConversationId(), "Night shift", done());
        assertEquals(Arrays.asList("title Night shift"), events);

        // No conversation exists for "group:404", so result() logs "error 404".
        im.getConversation("group:404", result());
        // The login as u9 reports "login error -3" through login(), and the group create with no
        // members that follows fails with "error -2".
        im.login("u9", login());
        im.createGroupConversation(new ArrayList<>(), "Empty", null, null, null, null, new GroupCreateCallback() {
            public void onSuccess(ConversationResult c) { events.add("created"); }
            public void onError(ErrorInfo e) { events.add("error " + e.code); }
        });
        assertEquals(Arrays.asList("title Night shift", "error 404", "login error -3", "error -2"), events);
    }

    @Test
    public void imageMessageIsSentWithItsContentAndTracked() throws Exception {
        List<String> tracked = new ArrayList<>();
        // A dynamic proxy logs every WebTrackService call as the method name plus its first
        // argument; only "track IMSuccLog" is expected.
        ServiceLocator.registerInstance(WebTrackService.class, (WebTrackService) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebTrackService.class}, (p, m, a) -> tracked.add(m.getName() + " " + a[0])));
        im.createSingleConversation("u1", "u2", null, result());
        String cid = created.getConversationId();
        List<BizMessage> received = new ArrayList<>();
        MessageEventDispatcher.getInstance().addSessionListener(cid, new SessionMessageListener() {
            public void onAdded(List<BizMessage> m) { received.addAll(m); }
            public void onRemoved(List<BizMessage> m) { }
            public void onChanged(List<BizMessage> m) { }
            public void onSendProgress(MessageSendProgress p) { }
        });
        com.alibaba.android.ark.AIMMsgContent content = new com.alibaba.android.ark.AIMMsgContent();
        content.contentType = com.alibaba.android.ark.AIMMsgContent.IMAGE;
        content.imageContent = new com.alibaba.android.ark.AIMMsgImageContent();
        content.imageContent.originalUrl = "https://media.example/p1.jpg";
        content.imageContent.width = 640;
        content.imageContent.fileType = new com.alibaba.android.ark.AIMMsgImageFileType(3);
        List<String> sent = new ArrayList<>();
        // SendMsgListenerProxy wraps the MsgSendListener so the engine's send reports a BizMessage
        // on success.
        AIMEngine.getInstance().GetMsgService().SendMessage(cid, content, new SendMsgListenerProxy(new MsgSendListener() {
            public void onProgress(double p) { }
            public void onSuccess(BizMessage m) { sent.add(m.getLocalId()); }
            public void onFailure(ErrorInfo e) { sent.add("failed"); }
        }));

        org.json.JSONObject json = new org.json.JSONObject();
        received.get(0).getContent().toJson(json);
        // The converted content prefixes "im_" to the original URL.
        assertEquals("im_https://media.example/p1.jpg", json.getString("originalUrl"));
        assertEquals(640, json.getInt("width"));
        assertEquals(ImageFileType.IMAGE_FILE_TYPE_JPG.getCode(), json.getInt("fileType"));
        // The send's success callback carries the same local id as the message the session
        // listener received.
        assertEquals(Arrays.asList(received.get(0).getLocalId()), sent);
        assertEquals(Arrays.asList("track IMSuccLog"), tracked);
    }

    @Test
    public void audioIsDownloadedOnceThenServedFromTheDiskCacheAndImagesAreCached() throws Exception {
        localserver.ReplacementServer server = localserver.ReplacementServer.start();
        // Every /media/ request is answered with 200 and its own path as the audio bytes, so a
        // file's content shows which URL was fetched.
        server.route("/media/", (ex, srv) -> new localserver.ReplacementServer.Reply(200, "audio/amr", ex.path.getBytes()));
        try {
            String url = server.url() + "/media/a1.amr";
            List<String> paths = new ArrayList<>();
            AudioLoadListener listener = new AudioLoadListener() {
                public void onSuccess(String path) { paths.add(path); }
                public void onProgress(long read, long total) { }
                public void onError(ErrorInfo e) { events.add("error " + e.code); }
            };
            // The first load uses an "im_"-prefixed URL with sig=1 and the second the bare URL
            // with sig=2; one file and one server request for both show that neither the prefix
            // nor the query string causes a second download.
            IMAudioLoader.getInstance().loadAudioAsync("im_" + url + "?sig=1", listener);
            // Polls up to 100 times at 20 ms, idling the main looper each round so callbacks
            // posted to it can run.
            for (int i = 0; i < 100 && paths.isEmpty(); i++) {
                Thread.sleep(20);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            // The assertions follow with no waiting, so this second load delivers its path during
            // the call.
            IMAudioLoader.getInstance().loadAudioAsync(url + "?sig=2", listener);

            assertEquals(2, paths.size());
            assertEquals(paths.get(0), paths.get(1));
            assertEquals("/media/a1.amr", new String(java.nio.file.Files.readAllBytes(new java.io.File(paths.get(0)).toPath())));
            assertEquals(1, server.requests().size());

            ImageDiskCache images = new ImageDiskCache();
            // The constructor leaves diskCache null at first; this waits up to about two seconds
            // for it to be set.
            for (int i = 0; i < 100 && images.diskCache == null; i++) Thread.sleep(20);
            // A 4×4 bitmap stored under thumb1 must read back at least one byte.
            images.putBitmap("thumb1", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
            try (java.io.InputStream in = images.getInputStream("thumb1")) {
                assertTrue(in.read() != -1);
            }
            // A key that was never stored gives null rather than an empty stream.
            assertEquals(null, images.getInputStream("thumb2"));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the first message passed to OnSuccess; out.get(0) throws if the engine has not
     * called back by the time SendTextMessage returns.
     */
    private AIMMessage send(String cid, String text) {
        List<AIMMessage> out = new ArrayList<>();
        AIMEngine.getInstance().GetMsgService().SendTextMessage(cid, text, new AIMMsgSendMsgListener() {
            public void OnProgress(double p) { }
            public void OnSuccess(AIMMessage m) { out.add(m); }
            public void OnFailure(AIMError e) { }
        });
        return out.get(0);
    }

    /**
     * Failures are logged as "failed <code>" so they break the exact-order assertions.
     */
    private AIMConvHideListener done() {
        return new AIMConvHideListener() {
            public void OnSuccess() { }
            public void OnFailure(AIMError e) { events.add("failed " + e.code); }
        };
    }

    /**
     * Login errors are logged as "login error <code>", like the -3 in the group test.
     */
    private LoginCallback login() {
        return new LoginCallback() {
            public void onSuccess() { }
            public void onError(ErrorInfo e) { events.add("login error " + e.code); }
        };
    }

    /**
     * Stores a successful conversation in created and logs errors as "error <code>".
     */
    private ResultListener2 result() {
        return new ResultListener2() {
            public void onResult(ConversationResult r) { created = r; }
            public void onError(ErrorInfo e) { events.add("error " + e.code); }
        };
    }

    /**
     * Every callback but onTitleChanged ignores its event.
     */
    private class GroupChangeAdapter implements GroupChangeListener {
        public void onOwnerChanged(List<ConversationResult> l) { }
        public void onGroupAdminChanged(List<ConversationResult> l) { }
        public void onMemberCountChanged(List<ConversationResult> l) { }
        public void onKicked(List<String> l) { }
        public void onDismissed(List<String> l) { }
        public void onGroupSilencedStatusChanged(List<ConversationResult> l) { }
        public void onGroupSilencedEndtimeChanged(List<ConversationResult> l) { }
        public void onGroupSilenceAllChanged(List<ConversationResult> l) { }
        public void onIconChanged(List<ConversationResult> l) { }
        public void onTitleChanged(List<ConversationResult> l) { events.add("title " + l.get(0).getTitle()); }
    }
}
