package unnamed;

public class LottieServiceRegistry {
    public static void registerServices() {
        // Both components register with the same name, scope, interface and remaining arguments;
        // only the implementing class differs.
        ServiceRegistry.register(
                LottieMainComponent.class,
                "LottieServiceComponent",
                "main",
                Void.class,
                AnimationServiceInterface.class,
                2900,
                true,
                false);
        ServiceRegistry.register(
                AnimationServiceComponent.class,
                "LottieServiceComponent",
                "main",
                Void.class,
                AnimationServiceInterface.class,
                2900,
                true,
                false);
    }
}
