/*
 * Implemented by ToastServiceImpl, where show simply calls showToast.
 */
package unnamed;

/**
 * Short messages to the user.
 */
public interface ToastService {
    void showToast(String text);

    void show(String text);

    void cancel();
}
