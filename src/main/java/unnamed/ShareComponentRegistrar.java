/*
 * Registers ShareServiceProxy under the name ShareComponent for two interfaces, with the same
 * number 1500 and flag.
 */
package unnamed;

public class ShareComponentRegistrar {

    public static void registerShareComponents() {
        ServiceLocator.register(AdvertisedComponentB.class, "ShareComponent", ShareServiceProxy.class, 1500, true);

        //ShareApi
        ServiceLocator.register(ShareApi.class, "ShareComponent", ShareServiceProxy.class, 1500, true);
    }
}
