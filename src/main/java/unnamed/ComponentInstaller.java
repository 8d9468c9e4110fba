/*
 * Installs three components into the shared registry, in primary, secondary, tertiary order, when
 * start is called.
 */
package unnamed;

public class ComponentInstaller {
    public final void installComponents() {
        ComponentRegistry registry = ComponentRegistry.getInstance();
        registry.install(new PrimaryComponent(), new SecondaryComponent(), new TertiaryComponent());
    }

    public void start() {
        installComponents();
    }
}
