/*
 * getTenant reads the logged-in tenant id from AppConfig, not from any TenantInfo instance.
 */
package unnamed;

/** A tenant's config as the server gives it; getTenant is the tenant logged in. */
public class TenantInfo {
    public String tenantId;
    public String tenantName;

    public static String getTenant() {
        return AppConfig.getTenantId();
    }
}
