/*
 * Exercises FileUploader against the local server's object store, where the "faces" and "backup"
 * buckets exist and any other bucket name does not. upload builds an OSSConfig whose main and
 * backup endpoints both point at the server and queues one required 3-byte file. It then runs
 * classifyAndUpload and waits on a latch for onFinished. It returns "total/succeeded" and the last
 * debug info string.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dtf.face.config.OSSConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // A fresh server per test means objects stored by one test never show up in the other.
        server.table("ossBuckets").put("faces", true);
        server.table("ossBuckets").put("backup", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> upload(String bucket, String backupBucket) throws Exception {
        OSSConfig config = new OSSConfig();
        config.OssEndPoint = server.url() + "/oss";
        config.BucketName = bucket;
        config.backupBucketName = backupBucket;
        config.backupOssEndPoint = config.OssEndPoint;
        FileUploader uploader = new FileUploader();
        // The trailing true marks the file as required, the setting both tests run with.
        uploader.addFile(new FileUploader.UploadFile(uploader.nextId(), "face", "face_1.jpg", new byte[]{1, 2, 3}, config, true));
        List<String> result = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        uploader.classifyAndUpload(new FileUploader.UploadCallback() {
            // Both per-file callbacks return false; the result is taken only from onFinished.
            public boolean onFileSucceeded(int idx, String path, String etag) {
                return false;
            }

            public boolean onFileFailed(int idx, String path, String error, String debugInfo) {
                return false;
            }

            public void onFinished(int total, int succeeded, String bucketName, String[] debugInfos) {
                result.add(total + "/" + succeeded);
                // Only the last debug info is kept: the tests expect "NO" when the main bucket
                // took the file and "YES" when the backup did.
                result.add(debugInfos[debugInfos.length - 1]);
                done.countDown();
            }

            public void onDebugInfo(String[] infos) {
            }
        });
        // Bounded at ten seconds, so a missing onFinished fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void requiredFileGoesToTheBucket() throws Exception {
        assertEquals(List.of("1/1", "NO"), upload("faces", null));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) server.table("ossObjects").get("faces/face_1.jpg"));
    }

    @Test
    public void failedRequiredFileIsRetriedOnceInTheBackupBucket() throws Exception {
        // "gone" is not a registered bucket, so the main upload fails; the count still reads 1/1
        // because the backup upload succeeded, and the object sits under backup/face_1.jpg.
        assertEquals(List.of("1/1", "YES"), upload("gone", "backup"));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) server.table("ossObjects").get("backup/face_1.jpg"));
    }
}
