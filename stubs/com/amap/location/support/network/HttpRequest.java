// Stand-in for the location host (the location SDK that loads the gather plug-in): a request of its downloader.
package com.amap.location.support.network;

public class HttpRequest {
    public String url;
}
