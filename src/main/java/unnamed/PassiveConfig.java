/*
 * Config holder with a single flag, passive, which is true unless changed.
 */
package unnamed;

/** The cell and network tunnels (types 12, 13): whether they only take what others scanned. */
public class PassiveConfig extends ConfigSource {
    public boolean passive = true;
}
