package unnamed;

public class ShareComponentRegistrar {

    public static void registerShareComponents() {
        // Both interfaces map to ShareServiceProxy with the same 1500 value and flags.
        ServiceRegistry.register(ServiceInterface.class, "ShareComponent", "main", Void.class, ShareServiceProxy.class, 1500, true, false);

        //ShareApi
        ServiceRegistry.register(ShareApi.class, "ShareComponent", "main", Void.class, ShareServiceProxy.class, 1500, true, false);
    }
}
