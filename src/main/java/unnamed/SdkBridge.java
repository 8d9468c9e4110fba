package unnamed;

/**
 * @description SDK 桥
 */
public interface SdkBridge {

    /**
     * 初始化
     */
    void init();

    /**
     * 登录
     *
     * @param loginMsg 登陆消息
     */
    void login(String loginMsg);

    /**
     * 分享
     *
     * @param shareMsg 分享消息
     */
    void share(String shareMsg);

    /**
     * 添加事件监听
     *
     * @param shareEvent 回调类
     */
    void addListener(ShareEvent shareEvent);

    /**
     * 移除事件监听
     *
     * @param shareEvent 回调类
     */
    void removeListener(ShareEvent shareEvent);
}
