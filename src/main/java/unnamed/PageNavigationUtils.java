/*
 * Static helpers that move back through the host page stack from OverlayRegistry.getItems(). They
 * scan it from top to bottom and let the caller's OptionsPredicate pick the matching page.
 * backToPage returns to the matched page and startPage returns to the page just below it. Both may
 * set a result on a page, then pass PageLauncher.backTo the number of pages scanned. The class
 * also pulls the path parameter out of a scheme URL, resolves a page class from an action, and
 * offers isPageMatch as an Ajx3Page name/action comparison.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.ajx3.Ajx3Page;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Page 数据导航逻辑的应用实现
 */
public class PageNavigationUtils {

    /**
     * @param from 源page
     * @param toPageName 目标页page name
     * @return 是否在页面栈中找到目标页并返回到该页
     */
    public static boolean backToPage(Page from, String toPageName, PageResult.ResultType action, Bundle2 backBundle, OptionsPredicate optionsPredicate){
        // An empty target name or a null source returns false before the stack is read.
        if(TextUtils.isEmpty(toPageName) || from == null){
            return false;
        }
        List hostPageStackItems = OverlayRegistry.getItems();
        if(hostPageStackItems == null){
            return false;
        }
        Class<?> pageToStart = null;
        Page targetPage = null; //记录匹配页之上最近检查过的 page
        // The last list index is the top of the stack, so scanning starts there and moves down.
        int checkStartIndex = hostPageStackItems.size() - 1;
        Page checkItemPage = null;
        StringBuilder pageList = new StringBuilder();
        //倒叙找到第一个PageMatch的Page
        int pageIndex = 0;
        for(int i = checkStartIndex;i>=0;i--){
            // pageIndex counts every page visited, including the match: in a stack of 4 with the
            // match at index 1, indices 3, 2 and 1 are scanned, giving 3.
            pageIndex++;
            checkItemPage = ((Item) hostPageStackItems.get(i)).getPage();
            pageList.append(checkItemPage).append("  ");
            // A null predicate never matches, so the loop reaches the bottom and the method
            // returns false.
            if(optionsPredicate != null && optionsPredicate.test(toPageName,checkItemPage)){
                pageToStart = checkItemPage.getClass();
                //i 等于 checkStartIndex 说明匹配页位于栈顶
                if(checkStartIndex == i && checkItemPage instanceof Ajx3Page){
                    ((Ajx3Page) checkItemPage).onResult(-1, action, backBundle);
                }
                break;
            }
            // This runs only for pages that don't match, so after the loop targetPage is the page
            // directly above the match, or null when the match is on top.
            targetPage = checkItemPage;
        }
        // Reports the lookup as a pageSwitch event through JsBridge; any exception here, including
        // JSON errors, is only logged and does not stop navigation.
        try {
            JSONObject pageLogMsg = new JSONObject();
            pageLogMsg.put("page",toPageName);
            pageLogMsg.put("action", "ajx.history.backTo()");
            // String concatenation records "null" when no page matched.
            pageLogMsg.put("pageClass",""+pageToStart);
            pageLogMsg.put("PagesStacks",""+hostPageStackItems.size());
            pageLogMsg.put("PagesStackContext",""+pageList.toString() );
            JsBridge jsBridge = ServiceLocator.getService(JsBridge.class);
            jsBridge.sendEvent("pageSwitch", pageLogMsg.toString());
        }catch (Exception exception) {
            Logger5.error(exception);
        }
        if(pageToStart != null){
            // When the match was on top, targetPage is null and no result is set here; an Ajx3Page
            // on top already got onResult inside the loop.
            if(action != null && targetPage != null){
                targetPage.setResult(action, backBundle);
            }
            PageLauncher.backTo(from, pageIndex);
            return true;
        }
        return false;
    }

    /**
     * @param from 源page
     * @param startPageName 匹配的page name
     * @return 是否找到匹配页并启动其下一层的 page
     */
    public static boolean startPage(Page from, String startPageName, PageResult.ResultType action, Bundle2 backBundle, OptionsPredicate optionsPredicate){
        // Same guards as backToPage: an empty name or a null source returns false.
        if(TextUtils.isEmpty(startPageName) || from == null){
            return false;
        }
        List<Item> hostPageStackItems = OverlayRegistry.getItems();
        if(hostPageStackItems == null){
            return false;
        }
        Class<?> pageToStart = null;
        int checkStartIndex = hostPageStackItems.size() - 1;
        Page checkItemPage = null;
        //倒叙找到第一个PageMatch的Page
        int pageIndex = 0;
        for(int i = checkStartIndex;i>=0;i--){
            pageIndex++;
            checkItemPage = hostPageStackItems.get(i).getPage();
            // The i>0 check means a match at the bottom page is skipped because no page lies below
            // it, and the method then returns false.
            if(optionsPredicate != null && optionsPredicate.test(startPageName,checkItemPage) && i>0){
                // This extra step counts the page below the match: in a stack of 4 with the match
                // at index 2, indices 3 and 2 give 2, then this gives 3.
                pageIndex++;
                pageToStart = hostPageStackItems.get(i - 1).getPage().getClass();
                break;
            }
        }

        if(pageToStart != null){
            // After the break, checkItemPage is the matched page, so the result goes to the match
            // rather than to the page being returned to.
            if(checkItemPage != null && action != null){
                checkItemPage.setResult(action, backBundle);
            }
            Logger5.info("AmapPage", "startPage index="+pageIndex);
            PageLauncher.backTo(from, pageIndex);
            return true;
        }
        return false;
    }

    public static String extractPathFromUrl(String schemaUrl){
        if(schemaUrl == null) return null;

        String path = null;
        // Only scheme URLs are parsed; any other input leaves path null.
        if(SchemeUtils.isSchemeUrl(schemaUrl)){
            String uriStr = schemaUrl.substring(SchemeConstants.PREFIX.length());
            if(uriStr == null) return null;

            // Splits the text after the prefix on '&' and keeps the first parameter that starts
            // with path=, e.g. "a=1&path=%2Fx" yields "%2Fx", decoded below to "/x".
            String[] args = uriStr.split("&");
            if(args!=null && args.length>0){
                for(String item : args){
                    if(item.startsWith("path=")){
                        path = item.substring("path=".length());
                        break;
                    }
                }
            }
        }
        // An empty value from a bare "path=" is returned as an empty string without decoding.
        if(!TextUtils.isEmpty(path)){
            return URLDecoder.decode(path);
        }
        return path;
    }

    public static Class<?> findPageClassByAction(String action){
        PageResolver pageResolver = ServiceLocator.getService(PageResolver.class);
        Class<?> pageClass = pageResolver.resolvePage(action);
        // A null result means the resolver knows no page for this action; it is logged and
        // returned unchanged.
        if (pageClass == null) {
            Logger5.warn("PageBackImpl","不存在Action为："+action+"的Page");
        }
        return  pageClass;
    }

    /**
     * Only Ajx3Page can match. If both names are given, both must equal the page's values; if one
     * is given, only that one is compared. If both are empty, the result is false.
     */
    public static final boolean isPageMatch(@NonNull final Page hostPage,final String startPageName,final String action){
        if(!(hostPage instanceof Ajx3Page)){
            return false;
        }
        Ajx3Page ajxPage = (Ajx3Page)hostPage;
        return (!TextUtils.isEmpty(startPageName) && !TextUtils.isEmpty(action) && (action.equals(ajxPage.getAction()) && startPageName.equals(ajxPage.getPageName())))
                || (!TextUtils.isEmpty(action) && TextUtils.isEmpty(startPageName) && action.equals(ajxPage.getAction()))
                || (!TextUtils.isEmpty(startPageName) && TextUtils.isEmpty(action) && startPageName.equals(ajxPage.getPageName()));
    }
}
