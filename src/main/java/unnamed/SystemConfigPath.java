/*
 * Returns the PrefStore value for a key when non-empty, ignoring lookup errors; otherwise resolves
 * the key under .SystemConfig through DirUtils.
 */
package unnamed;

import java.io.File;

/**
 * SystemConfig 目录
 */
public final class SystemConfigPath {

    /**
     * 根据key获取SystemConfig中的值，取不到时改从 .SystemConfig 目录获取
     *
     * @param key SystemConfig中存储的key
     */
    public static String resolvePath(String key) {
        String value = "";
        try {
            value = PrefStore.get(key);
        } catch (Throwable ignore) {
        }

        if (!StringUtils2.isEmpty(value)) {
            return value;
        }

        return DirUtils.resolve(".SystemConfig" + File.separator + key);
    }
}
