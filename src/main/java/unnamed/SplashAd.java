/*
 * Plain fields filled from one JSON item by SplashStatus.getVersionInfo, where a missing fileName
 * defaults to the id.
 */
package unnamed;

/**
 * One image of a splash operation: id and fileName are the image's md5, url where it is fetched
 * from, linkUrl the click tracking link, backgroundColor the colour around it.
 */
public class SplashAd {
    public String id;
    public String url;
    public String fileName;
    public String linkUrl;
    public String backgroundColor;
}
