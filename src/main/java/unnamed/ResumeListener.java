/*
 * A single-method callback invoked with no arguments on resume.
 */
package unnamed;

public interface ResumeListener {

    void onResume();
}
