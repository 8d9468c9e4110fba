/*
 * Dialog that can be shown, dismissed and given a progress value.
 */
package unnamed;

public interface Dialog2 {
    void dismiss();
    void show();
    void setProgress(int progress);
}
