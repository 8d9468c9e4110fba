package unnamed;

/** The app's named key-value stores. */
public interface KeyValueStore3 {
    ConfigStore get(String name);
}
