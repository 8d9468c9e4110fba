/*
 * Carries the settings a web page opens with. Only the URL is fixed at construction; the presenter
 * and title fields are public and are set afterwards.
 */
package unnamed;

/**
 * What a web page is opened with (bundle key "h5_config"): the URL, an optional presenter, the
 * title bar colour and title style ("0" light, "1" dark).
 */
public class H5Config {
    private final String url;
    /**
     * Null unless a caller assigns it.
     */
    public DefaultClickableItem presenter;
    public String titleBarColor;
    public String titleStyle;

    public H5Config(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public DefaultClickableItem getPresenter() {
        return presenter;
    }

    public String getTitleBarColor() {
        return titleBarColor;
    }

    public String getTitleStyle() {
        return titleStyle;
    }
}
