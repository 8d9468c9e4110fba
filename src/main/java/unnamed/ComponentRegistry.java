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
        ServiceLocator.register(ServiceInterface.class, "AliFaceComponent", AliFaceServiceImpl.class, 3300, true);

        // 2. 注册为AliFaceService类型
        ServiceLocator.register(AliFaceService.class, "AliFaceComponent", AliFaceServiceImpl.class, 3300, true);
    }
};
