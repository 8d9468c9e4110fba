/*
 * Registers MapOverlayImpl under the name "MapOverlayServiceImpl" with ServiceLocator for
 * EventDispatcher and AdvertisedComponentB, with 2800 and true in both registrations.
 */
package unnamed;

public class MapOverlayRegistrar {

    /**
     * 注册组件服务
     */
    public static void registerServices() {
        ServiceLocator.register(EventDispatcher.class, "MapOverlayServiceImpl", MapOverlayImpl.class, 2800, true);
        ServiceLocator.register(AdvertisedComponentB.class, "MapOverlayServiceImpl", MapOverlayImpl.class, 2800, true);
    }
}
