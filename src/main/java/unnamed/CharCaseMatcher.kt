/*
 * Compares two characters: an exact match wins first, and with ignoreCase they also match when
 * their upper-case forms agree or those forms' lower-case forms do.
 */
package unnamed

open class CharCaseMatcher : CharUtilsBase() {

    companion object {
        /**
         * 判断两个字符是否相等（或者忽略大小写比较）
         * @param c1 第一个字符
         * @param c2 第二个字符
         * @param ignoreCase 是否忽略大小写
         * @return 字符是否相等
         */
        @JvmStatic
        fun charsEqual(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            if (c1 == c2) {
                return true
            }
            if (ignoreCase) { // 如果需要忽略大小写
                val upperCase1 = Character.toUpperCase(c1)
                val upperCase2 = Character.toUpperCase(c2)
                // The second check catches pairs whose upper-case forms differ but lower-case
                // forms agree.
                if (upperCase1 == upperCase2 || upperCase1.lowercaseChar() == upperCase2.lowercaseChar()) {
                    return true
                }
            }
            return false
        }
    }

}
