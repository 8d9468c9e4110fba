/*
 * Passes each write call to the current AudioEvent sink and drops it while no sink is set.
 */
package unnamed;

public class ForwardingSink
{

    public AudioEvent sink;

    public void write(short[] pcm, int orientation, long deviceTime, long duration, int magnitude, String protocol, String format)
    {
        // Reading the field once means a setSink(null) between the check and the call cannot cause
        // a NullPointerException.
        AudioEvent audioEvent = this.sink;

        if (audioEvent != null)
        {
            audioEvent.write(pcm, orientation, deviceTime, duration, magnitude, protocol, format);
        }
    }

    public void setSink(AudioEvent audioEvent)
    {
        this.sink = audioEvent;
    }

}
