package unnamed;

public class UpgradeServiceRegistrar {

    public static void registerServices() {
        // One implementation is registered under two keys; keep the name and 3700 matching.
        ComponentRegistry.registerComponent(StorageProvider.class, "UpgradeServiceImpl", StorageCacheService.class, 3700, true);
        ComponentRegistry.registerComponent(AdvertisedComponentB.class, "UpgradeServiceImpl", StorageCacheService.class, 3700, true);
    }
}
