// Stand-in for the IM SDK's media service: the constant part of a media URL is the URL without
// its (signed, changing) query string.
package com.alibaba.android.ark;

public class AIMMediaService {

    public String GetUrlConstantPart(String url) {
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }
}
