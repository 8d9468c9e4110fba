/*
 * Thin static fastjson wrappers: one serializes an object to JSON text, the other parses text into
 * a given class.
 */
package unnamed;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
