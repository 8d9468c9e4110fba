package unnamed;

/**
 * 组件注册类 - AliFace组件
 *
 * 本类将 AliFaceServiceImpl 分别以 ServiceInterface 和 AliFaceService 类型
 * 注册到 ServiceRegistry 中
 */
public class ComponentRegistry {

    /**
     * 注册AliFace组件的所有服务
     */
    public static void registerComponents() {

        // 1. 注册为ServiceInterface类型
        ServiceRegistry.register(
                ServiceInterface.class,  // 接口类型
                "AliFaceComponent",    // 组件名
                "main",
                Void.class,
                AliFaceServiceImpl.class,          // 实现类
                3300,
                true,
                false
        );

        // 2. 注册为AliFaceService类型
        ServiceRegistry.register(
                AliFaceService.class,              // 接口类型
                "AliFaceComponent",    // 组件名
                "main",
                Void.class,
                AliFaceServiceImpl.class,             // 实现类
                3300,
                true,
                false
        );
    }
};
