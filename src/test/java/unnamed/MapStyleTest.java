/*
 * Packs a one-entry style zip into a temporary page bundle, points the Ajx base at that bundle and
 * loads the style through the camera bridge. The test then checks the listed name and version,
 * applies the style to the map and reads the unpacked data file back. An unknown style name
 * answers 0, and resetting turns the custom style off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.activity.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A custom map style from the page's bundle: unpacked, listed with its version, applied to the navi map. */
@RunWith(RobolectricTestRunner.class)
public class MapStyleTest {
    @After
    public void tearDown() {
        AppLauncher.reset();
    }

    @Test
    public void styleInstalledAndApplied() throws Exception {
        AppLauncher.grantStartPermissions();
        AMap map = AppLauncher.launch().get().getMap();
        File bundle = Files.createTempDirectory("bundle").toFile();
        new File(bundle, "styles").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(bundle, "styles/night.zip")))) {
            zip.putNextEntry(new ZipEntry("night/style.data"));
            zip.write("night".getBytes(StandardCharsets.UTF_8));
        }
        Ajx.getInstance().baseAjx = new AjxFileInfo(bundle.getPath(), "", "[]");
        AmapCameraBridge bridge = new AmapCameraBridge();

        JsFunctionCallback loaded = new JsFunctionCallback();
        bridge.loadStyleData("[{\"name\":\"night\",\"filePath\":\"path://styles/night.zip\",\"version\":2}]", loaded);
        // Loading finishes on another thread, so the test waits up to 200 × 10 ms = 2 s for the
        // callback.
        for (int i = 0; i < 200 && loaded.calls.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The listing keeps only each style's name and version and leaves out filePath.
        assertEquals("[{\"name\":\"night\",\"version\":2}]", bridge.getStyleData());

        JsFunctionCallback applied = new JsFunctionCallback();
        bridge.setCustomStyle(map, "night", applied);
        assertEquals(1, applied.lastArgs()[0]);
        assertTrue(map.customMapStyle.enable);
        // The style data path names the unpacked night/style.data, which holds the bytes "night".
        assertEquals("night", new String(Files.readAllBytes(new File(map.customMapStyle.styleDataPath).toPath()), StandardCharsets.UTF_8));

        bridge.setCustomStyle(map, "day", applied);
        assertEquals(0, applied.lastArgs()[0]);
        bridge.resetCustomStyle(map, applied);
        assertEquals(false, map.customMapStyle.enable);
    }
}
