package unnamed;

import com.valdevia.component.manager.ComponentDispatcher;

public class ComponentRegistrar {

    public static void registerMainComponents() {
        // The first two interfaces map to the same ComponentDispatcher class under one name. The
        // third uses its own class.
        ServiceLocator.register(ApplicationContextSource.class, "ComponentDispatcher", ComponentDispatcher.class, 0, true);
        ServiceLocator.register(AgreementService.class, "ComponentDispatcher", ComponentDispatcher.class, 0, true);
        ServiceLocator.register(MainStateProvider.class, "MainStateService", MainStateImpl.class, 0, true);
    }
}
