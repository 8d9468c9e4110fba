/*
 * Contract for nullable strings stored by key, read with a caller default.
 */
package unnamed

interface StringStorage {
    fun putString(key: String, value: String?)

    fun getString(key: String, defaultValue: String?): String?
}
