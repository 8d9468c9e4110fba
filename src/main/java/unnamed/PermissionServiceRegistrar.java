/*
 * Registers PermissionService2 as PermissionServiceImpl for both PermissionService and
 * AdvertisedComponentB, passing identical 300 and true arguments.
 */
package unnamed;

public class PermissionServiceRegistrar {

    public static void registerServices() {

        ServiceLocator.register(PermissionService.class, "PermissionServiceImpl", PermissionService2.class, 300, true);
        ServiceLocator.register(AdvertisedComponentB.class, "PermissionServiceImpl", PermissionService2.class, 300, true);
    }
}
