/*
 * Registers StorageCacheService as UpgradeServiceImpl for both StorageProvider and
 * AdvertisedComponentB, passing identical 3700 and true arguments.
 */
package unnamed;

public class UpgradeServiceRegistrar {

    public static void registerServices() {
        ServiceLocator.register(StorageProvider.class, "UpgradeServiceImpl", StorageCacheService.class, 3700, true);
        ServiceLocator.register(AdvertisedComponentB.class, "UpgradeServiceImpl", StorageCacheService.class, 3700, true);
    }
}
