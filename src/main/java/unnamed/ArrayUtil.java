/*
 * Reports whether an object array is null or has no elements.
 */
package unnamed;

public class ArrayUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
