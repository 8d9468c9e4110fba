package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * 参数签名请求类
 * 功能：处理带参数签名的 HTTP 请求，生成 ep 参数，并按需添加 Cookie
 * 
 * 签名机制说明：
 * 1. 将所有参数（URL 参数 + 请求参数）加入 URL 构建器
 * 2. 将参数拼接成字符串
 * 3. 使用加密组件（CryptoService）对该字符串进行加密，生成 ep 参数
 * 4. 对于 DSP、HTTPS 和评论接口，额外添加 Cookie 请求头
 */
public class ParamSigningRequest extends BaseRequest {

    /** A body sent as is (RequestBuilder's extra body, under the name EncryptedRequest). */
    public String extraBody;

    public void setExtraBody(String extraBody) {
        this.extraBody = extraBody;
    }

    @Override
    public byte[] getEntityBytes() {
        return extraBody == null || extraBody.isEmpty() ? null : extraBody.getBytes(StandardCharsets.UTF_8);
    }


    /**
     * 构造方法
     * @param url 请求地址
     * @param urlParams URL 参数（Map）
     * @param postParams POST 参数（Map）
     * @param useEp 是否需要生成签名参数
     */
    public ParamSigningRequest(String url, Map<String, String> urlParams, 
                              Map<String, String> postParams, boolean useEp) {
        // Construction does all the work: the final URL, including any ep parameter, and the
        // Cookie header are set here.
        initParams(url, urlParams, postParams, useEp);
    }
    
    
    /**
     * 如果需要，添加 Cookie
     * @param url 请求地址
     */
    public final void addCookieIfNeeded(String url) {
        // DSP 相关接口、HTTPS 接口、评论接口需要携带 Cookie
        if (url != null && 
            (url.contains("/dsp/") || 
             url.startsWith("https") || 
             url.contains("comment."))) {
            // Only URLs containing "/dsp/" or "comment.", or starting with "https", get the
            // cookie. A null url adds nothing.
            addHeader("Cookie", CookieProvider.getCookie());
        }
    }
    
    /**
     * 初始化参数并生成签名
     * 核心逻辑：
     * 1. 合并所有参数（URL 参数 + POST 参数）
     * 2. 拼接成字符串
     * 3. 使用加密组件生成 ep 参数
     * 4. 将最终 URL 保存到 requestUrl 中
     * 
     * @param url 请求地址
     * @param urlParams URL 参数
     * @param postParams POST 参数
     * @param useEp 是否生成 ep 签名参数
     */
    public final void initParams(String url, Map<String, String> urlParams, 
                          Map<String, String> postParams, boolean useEp) {
        // 创建 URL 构建器
        UrlBuilder urlBuilder = new UrlBuilder(url);

        // 添加 URL 参数到构建器
        if (urlParams != null) {
            // URL parameters go into the builder before POST parameters, so they come first in the
            // signed string.
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                urlBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }

        // 添加 POST 参数到构建器
        if (postParams != null) {
            // POST parameters also end up in the query string and are covered by the same
            // signature.
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                urlBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
        
        // 获取所有参数（用于生成签名）
        List<ParamPair> allParams = urlBuilder.getParams();
        
        // 生成签名 ep 参数
        if (useEp && !allParams.isEmpty()) {
            // 拼接参数
            String paramString = ParamEncoder.encode(allParams, StandardCharsets.UTF_8);

            // 使用加密组件生成签名
            CryptoService encryptionComponent = ServiceLocator.getService(CryptoService.class);
            // The signature is computed before ep is appended, so ep never signs itself. With no
            // parameters, or useEp false, no ep is added.
            String epSignature = encryptionComponent.encrypt(paramString);

            // 添加 ep 参数到 URL
            urlBuilder.appendQuery("ep=" + epSignature);
        }

        // 生成最终的编码 URL
        requestUrl = urlBuilder.build("UTF-8");
        
        // 如果需要，添加 Cookie 请求头
        addCookieIfNeeded(url);
    }
    
    // ==================== BaseRequest 方法实现 ====================
    
    /**
     * 获取请求体类型
     * 签名请求使用二进制流格式
     * 
     * @return MIME 类型
     */
    @Override
    public String getContentType() {
        return "application/octet-stream";
    }
}
