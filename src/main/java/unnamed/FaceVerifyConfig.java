/*
 * Read-only access to the configured face licence, face id and report URL.
 */
package unnamed;

/**
 * The face SDK licence, face id and result report URL the app is configured with.
 */
public interface FaceVerifyConfig {
    String getFaceLicence();

    String getFaceId();

    String getReportUrl();
}
