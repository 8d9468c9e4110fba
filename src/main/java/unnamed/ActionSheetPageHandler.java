package unnamed;

import android.view.KeyEvent;

import com.valdevia.photograph.CommonActionSheetPage;

/**
 * 通用 ActionSheet 页面 Handler
 * 
 * 职责：
 * - 处理通用 ActionSheet 页面的生命周期
 * - 将按键事件交给页面处理
 */
public class ActionSheetPageHandler extends BasePagePresenter<CommonActionSheetPage> {

    /**
     * 构造函数
     * @param page 通用 ActionSheet 页面实例
     */
    public ActionSheetPageHandler(CommonActionSheetPage page) {
        super(page);
    }

    /** The page's views exist: it reads its options and shows them. */
    @Override
    public void onPageCreated() {
        page.setupView();
    }

    /**
     * 页面销毁时调用
     * 通知页面执行销毁清理
     */
    @Override
    public void onDestroyPage() {
        // Page cleanup happens only through this forwarded call.
        page.onPageDestroy();
    }

    /**
     * 按键事件分发
     * 交由页面处理按键事件
     * 
     * @param keyCode 按键代码
     * @param event 按键事件
     * @return 是否消费该按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page's return value decides whether the key event is consumed.
        return page.handleKeyDown(keyCode, event);
    }
}
