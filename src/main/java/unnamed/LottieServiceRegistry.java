/*
 * Registers two component classes with ServiceLocator under the same name and interface, with
 * identical numeric and boolean arguments.
 */
package unnamed;

public class LottieServiceRegistry {
    public static void registerServices() {
        ServiceLocator.register(LottieMainComponent.class, "LottieServiceComponent", AnimationServiceInterface.class, 2900, true);
        ServiceLocator.register(AnimationServiceComponent.class, "LottieServiceComponent", AnimationServiceInterface.class, 2900, true);
    }
}
