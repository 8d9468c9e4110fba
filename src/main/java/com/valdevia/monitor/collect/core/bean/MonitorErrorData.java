/*
 * A plain holder for one error record, with a getter and setter per field. Nothing is checked or
 * derived, so every string stays null and errorTs stays 0 until its setter is called.
 */
package com.valdevia.monitor.collect.core.bean;

/** One collected error: what failed, when, on which page and order. */
public class MonitorErrorData {
    /**
     * All string fields are stored exactly as passed; the setters accept null and empty values
     * without complaint.
     */
    private String metricName;
    private String errorType;
    private String errorCode;
    private String errorInfo;
    /**
     * Stored as given; the setter does no conversion and no range check.
     */
    private long errorTs;
    private String product;
    private String appCode;
    private String orderId;
    private String pageUrl;
    private String trace;

    public String getMetricName() { return metricName; }
    public void setMetricName(String metricName) { this.metricName = metricName; }
    public String getErrorType() { return errorType; }
    public void setErrorType(String errorType) { this.errorType = errorType; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public long getErrorTs() { return errorTs; }
    public void setErrorTs(long errorTs) { this.errorTs = errorTs; }
    public String getProduct() { return product; }
    public void setProduct(String product) { this.product = product; }
    public String getAppCode() { return appCode; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public String getTrace() { return trace; }
    public void setTrace(String trace) { this.trace = trace; }
}
