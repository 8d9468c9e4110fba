/*
 * A declaration container that also exposes a Java Class object.
 */
package unnamed

interface JavaTypeHolder: DeclarationContainer {
    val javaClass: Class<*>
}
