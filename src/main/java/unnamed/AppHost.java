package unnamed;

/** What a reporter or SDK wrapper needs from the app: its settings. */
public interface AppHost {
    AppConfig getConfig();
}
