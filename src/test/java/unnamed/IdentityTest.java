/*
 * Checks three identity sources: a channel read from an APK's signing block or its ZIP comment, a
 * device-ID provider that falls back to the location service's adiu and fills the app config only
 * after privacy consent, and an ouid taken from the Android ID beside an oaid that stays null. The
 * first test builds its APK by hand, putting a signing block between a real ZIP's entries and its
 * central directory, so one file carries both channel sources.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelComesFromSigningBlockOrZipComment() throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.setComment("comment-channel");
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write(1);
        }
        byte[] z = zipBytes.toByteArray();
        ByteBuffer in = ByteBuffer.wrap(z).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is 22 fixed bytes plus the comment, so here it
        // starts 37 bytes before the end; its bytes 16 to 19 hold the central directory's offset.
        int eocd = z.length - 22 - "comment-channel".length();
        int cd = in.getInt(eocd + 16);
        byte[] value = "huawei".getBytes(StandardCharsets.UTF_8);
        // One ID-value pair takes an 8-byte length, a 4-byte ID and 6 value bytes, 18 in all, so
        // the block is 8 + 18 + 24 = 50 bytes.
        int pairs = 12 + value.length;
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
        // Both block-size fields hold 42, the bytes after the leading size; the pair's length of
        // 10 counts its ID and value.
        block.putLong(pairs + 24).putLong(4 + value.length).putInt(0x881155FF).put(value)
                .putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer apk = ByteBuffer.allocate(z.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The central directory now starts 50 bytes later, so the record's offset field, itself
        // moved by 50, is rewritten to point at it again.
        apk.put(z, 0, cd).put(block.array()).put(z, cd, z.length - cd);
        apk.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        File file = new File(context.getCacheDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk.array());
        }

        assertEquals("huawei", ChannelReader.readChannelFromApk(file));
        assertEquals("comment-channel", ChannelReader.readChannelFromZipComment(file));
    }

    @Test
    public void deviceIdProviderFallsBackToTheAdiuAndFillsTheConfigOnConsent() {
        AppContext app = TestApp.start("http://127.0.0.1:1", DeviceInfoProvider.class, NativeNetworkService.class);
        ServiceLocator.register(StoreProvider.class, "StorageImpl", StorageImpl.class, 0, true);
        ServiceLocator.registerInstance(LocationService2.class, (LocationService2) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{LocationService2.class}, (p, m, a) -> "getAdiu".equals(m.getName()) ? "adiu-1" : null));
        ServiceLocator.get(KeyValueStore3.class).get(StorageType.SharedPreferences.toString())
                .putString("login_token_key", "{\"token\":\"tk1\",\"userAdCode\":\"110105\"}");
        DeviceIdProvider ids = ServiceLocator.get(DeviceIdProvider.class);
        assertEquals("adiu-1", ids.getDeviceId());
        assertNull(app.getConfig().getValue("token"));

        // Before this, the stored login token stays out of the config; the copy happens only in
        // onAgreePrivacy once consent is set.
        app.getConfig().put("isAgreePrivacy", true);
        ((DeviceInfoProvider) ids).onAgreePrivacy();
        assertEquals("tk1", app.getConfig().getValue("token"));
        assertEquals("110105", app.getConfig().getValue("userAdCode"));
        assertEquals("AppStore", app.getConfig().getValue("dsrc"));
        assertEquals(ids.getMacAddress(), app.getConfig().getValue("diu1"));
    }

    @Test
    public void ouidIsTheDeviceIdAndOaidIsAbsentWithoutService() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        OuidHelper.init(context);
        assertEquals(true, OuidHelper.isInitialized());
        assertEquals("a1b2c3", OuidHelper.getOuid(context));
        OaidSdk.init(context);
        assertNull(new OaidProvider().getOaid(context));
    }
}
