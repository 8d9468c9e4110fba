/*
 * Checks that FaceVerifyServiceImpl, looked up through ServiceLocator as a FaceVerifyConfig, finds
 * the report URL under livenessFaceConfig, android, report in the remote value
 * ajx_cloud_nativeDepend. Each nested level may be either an object or a JSON string that holds
 * JSON, and an empty value yields null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyServiceImplTest {
    private String nativeDepend;

    @Test
    public void reportUrlIsReadThroughNestedConfigInEitherForm() {
        ServiceLocator.reset();
        ServiceLocator.register(FaceVerifyServiceImpl.class);
        // The stub answers only the nativeDepend key and reads the field at call time, so each
        // assignment below changes what the next getReportUrl sees.
        ServiceLocator.registerInstance(RemoteConfig.class, new RemoteConfig() {
            public String getString(String key, String defaultValue) {
                return "ajx_cloud_nativeDepend".equals(key) ? nativeDepend : defaultValue;
            }

            public boolean getBoolean(String key, boolean defaultValue) {
                return defaultValue;
            }
        });
        FaceVerifyConfig config = (FaceVerifyConfig) ServiceLocator.get(FaceVerifyService.class);

        // Two levels deep, each level is a JSON string escaped inside its parent, which is why the
        // backslashes multiply.
        nativeDepend = "{\"livenessFaceConfig\":\"{\\\"android\\\":\\\"{\\\\\\\"report\\\\\\\":\\\\\\\"https://r/1\\\\\\\"}\\\"}\"}";
        assertEquals("https://r/1", config.getReportUrl());
        nativeDepend = "{\"livenessFaceConfig\":{\"android\":{\"report\":\"https://r/2\"}}}";
        assertEquals("https://r/2", config.getReportUrl());
        nativeDepend = "";
        assertNull(config.getReportUrl());
    }
}
