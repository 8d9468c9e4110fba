package unnamed;

/** Shows short messages to the user. */
public interface ToastService {
    void show(String message);
}
