/*
 * Makes three ServiceLocator.register calls that bind StorageImpl, under the name
 * LocalStorageComponent, to KeyValueStore3, StoreProvider and AdvertisedComponentB in turn.
 */
package unnamed;

public class ComponentRegistry3 {

    /**
     * Registers the same implementation and name under its interfaces, each with 100 and true.
     */
    public static void registerComponents() {
        // The calls differ only in their first argument, so another interface means one more
        // otherwise identical call.
        ServiceLocator.register(
                KeyValueStore3.class,
                "LocalStorageComponent",
                StorageImpl.class,
                100,
                true
        );
        ServiceLocator.register(
                StoreProvider.class,
                "LocalStorageComponent",
                StorageImpl.class,
                100,
                true
        );
        ServiceLocator.register(
                AdvertisedComponentB.class,
                "LocalStorageComponent",
                StorageImpl.class,
                100,
                true
        );

    }
}
