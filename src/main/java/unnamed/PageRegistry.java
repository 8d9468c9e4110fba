/*
 * Maps page action strings to the page classes that handle them, filled once in a static block
 * when the class loads. resolvePage is a plain map lookup, so an unregistered action returns null.
 * Because the map is public and mutable, entries can also be added elsewhere.
 */
package unnamed;

import com.valdevia.pages.dialog.NodeAlertDialogPage;
import com.valdevia.photograph.LaunchCameraAndGalleryPage;
import com.valdevia.webivew.page.WebViewPage;

import java.util.HashMap;
import java.util.Map;

public final class PageRegistry implements PageResolver {

    public static final Map<String, Class<?>> pageMap;

    static {
        pageMap = new HashMap<>();
        pageMap.put("amap.page.action.alert_dialog_page", NodeAlertDialogPage.class);
        // The camera-only and gallery-only photo pages are not in the program:
        // pageMap.put("amap.basemap.action.photo_select_gallery", LaunchOnlyGalleryPage.class);
        // pageMap.put("amap.basemap.action.photo_select_camera", LaunchOnlyCameraPage.class);
        pageMap.put("amap.common.action.webview", WebViewPage.class);
        pageMap.put("amap.basemap.action.photo_select_camera_gallery", LaunchCameraAndGalleryPage.class);
    }

    @Override
    public Class<?> resolvePage(String pageAction) {
        return pageMap.get(pageAction);
    }

}
