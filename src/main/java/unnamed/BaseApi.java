package unnamed;

/** Base of the native API interfaces the script side calls (AjxBridgeApi). */
public interface BaseApi {
}
