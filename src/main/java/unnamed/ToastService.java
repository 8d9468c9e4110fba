package unnamed;

/**
 * Provisional (issue 3 builds the toast service).
 */
public interface ToastService {
    void showToast(String text);
}
