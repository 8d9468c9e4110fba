package unnamed;

/** One named key-value store. */
public interface ConfigStore extends MonitorStore {
}
