/*
 * Declares a singleton navigation service that handles page events and exposes the stack size,
 * current page name and trace id, with reset and release hooks.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.autonavi.common.ISingletonService;

public interface NavigationService extends BaseService,ISingletonService {

    /**
     * 处理页面事件
     *
     * @param from      当前界面位置
     * @param pageEvent 接收到的事件
     */
    void handlePageEvent(@Nullable Page from, @Nullable PageEvent pageEvent);

    void reset();

    int getStackSize();

    String getPageName();

    String getTraceId();

    void release();
}
