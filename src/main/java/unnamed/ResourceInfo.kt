/*
 * Describes a resource by its version, name and path.
 */
package unnamed

interface ResourceInfo {
    fun getVersion(): String

    fun getName() : String

    fun getPath():String
}
