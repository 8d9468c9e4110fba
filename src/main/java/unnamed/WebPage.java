package unnamed;

import com.valdevia.widget.webview.MultiTabWebView;

/**
 * Contract for pages backed by a MultiTabWebView: lifecycle, back handling and navigation results.
 */
public interface WebPage extends BaseWebPage {

    void pause();
    void resume();
    void refresh();
    boolean canGoBack();

    /**
     * 获取页面的 webview
     */
    MultiTabWebView getWebView();

    /**
     * 处理 navigation action
     *
     * @param resultCode    操作发生的结果
     * @param action        操作
     * @param target        数据
     */
    void handleAction(int resultCode, Navigation.NavigationAction action, Bundle2 target);

    /**
     * 处理返回事件
     */
    Navigation.NavigationResult onBack();
}
