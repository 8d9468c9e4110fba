package unnamed;

/** The main screen's launcher, which knows the page shown now. */
public interface MainLauncher {
    PageContext getCurrentPage();
}
