package unnamed;

/** The CRO manager's options (none are read yet). */
public interface FourthModule {
}
