/*
 * Registers itself through the router annotation as a singleton provider of ItemRepository and
 * AdvertisedComponentB. On app creation it runs the base setup, then AppInit.init with the Android
 * context, then class registration. Name searches go to the ItemDatabase singleton.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;

@RouterService(interfaces = {ItemRepository.class, AdvertisedComponentB.class}, priority = 500, singleton = true)
public class AppInitService extends AppServiceBase implements ItemRepository {

    @Override
    public void onAppCreate(AppContext appContext) {
        super.onAppCreate(appContext);
        AppInit.init(appContext.getContext());
        ClassRegistry.registerClasses();
    }

    @Override
    public List<ItemRecord> findItemsByName(String keyword) {
        return ItemDatabase.getInstance(mAppContext.getContext()).queryByName(keyword);
    }
}
