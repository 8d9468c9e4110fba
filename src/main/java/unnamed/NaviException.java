/*
 * Checked exception for navigation failures that carries a wrapped cause or a RawResponse, plus a
 * settable error code and message that are stored apart from Exception's own message.
 */
package unnamed;

public class NaviException extends Exception {

    public RawResponse errorInfo;

    /**
     * 错误码
     */
    public int errorCode = 0;

    /**
     * 错误信息
     */
    public String errorMessage;

    public NaviException() {
    }

    public NaviException(Throwable ex) {
        super(ex);
    }

    /**
     * Stores only the response; errorCode stays 0 and errorMessage stays null until the setters
     * are called.
     */
    public NaviException(RawResponse rawResponse) {
        errorInfo = rawResponse;
    }

    public RawResponse getErrorInfo() {
        return errorInfo;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getErrorMessage() {
        // Returns this class's own field, not getMessage(), so a cause passed to the Throwable
        // constructor does not fill it.
        return this.errorMessage;
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置错误描述
     *
     * @param errorMessage 错误描述
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void logMessage(String msg) {

    }
}
