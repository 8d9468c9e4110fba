package unnamed;

/**
 * 会话创建接口
 */
public interface ResultListener2 {

    /**
     * 结果回调
     *
     * @param result 结果
     */
    void onResult(ConversationResult result);

    /**
     * 错误回调
     *
     * @param errorInfo 错误信息
     */
    void onError(ErrorInfo errorInfo);
}
