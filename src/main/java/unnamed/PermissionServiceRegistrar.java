package unnamed;

public class PermissionServiceRegistrar {

    public static void registerServices() {

        // One implementation is registered under two keys; keep the name and 300 matching.
        ComponentRegistry.registerComponent(PermissionService.class, "PermissionServiceImpl", PermissionService2.class, 300, true);
        ComponentRegistry.registerComponent(AdvertisedComponentB.class, "PermissionServiceImpl", PermissionService2.class, 300, true);
    }
}
