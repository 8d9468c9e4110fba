/*
 * Constant-only class; its single field holds a fully qualified class name as text.
 */
package unnamed;

public class ServiceLoaderInitConfig {
    /**
     * 生成的服务加载初始化类名
     */
    public static final String LOADER_CLASS_NAME = "com.valdevia.router.generated.ServiceLoaderInit";
}
