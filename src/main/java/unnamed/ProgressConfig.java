package unnamed;

/** How a web view's progress bar looks (a UI creator may give none). */
public class ProgressConfig {
}
