/*
 * Listener interface that receives a new x and y offset pair as floats.
 */
package unnamed;

public interface PositionChangeListener {
    void onOffsetChanged(float x, float y);
}
