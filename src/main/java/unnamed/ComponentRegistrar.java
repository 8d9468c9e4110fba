package unnamed;

import com.valdevia.component.manager.ComponentDispatcher;

public class ComponentRegistrar {

    public static void registerMainComponents() {
        // The first two interfaces map to the same ComponentDispatcher class under one name. The
        // third uses its own class and a false final flag.
        ServiceRegistry.register(ApplicationContextSource.class, "ComponentDispatcher", "main", Void.class, ComponentDispatcher.class, 0, true, true);
        ServiceRegistry.register(AgreementService.class, "ComponentDispatcher", "main", Void.class, ComponentDispatcher.class, 0, true, true);
        ServiceRegistry.register(MainStateProvider.class, "MainStateService", "main", Void.class, MainStateImpl.class, 0, true, false);
    }
}
