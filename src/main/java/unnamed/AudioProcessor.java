/*
 * Interface for the encode step. A processor supplies its AudioBuffer, is set up by init, and
 * encode fills an output array from the buffer, returning the byte count.
 */
package unnamed;

/**
 * Turns the PCM that AudioRecorder reads into its buffer into the bytes written to the output.
 */
public interface AudioProcessor {
    AudioBuffer getBuffer();

    void init();

    /** Returns the number of bytes put into output. */
    int encode(AudioBuffer buffer, byte[] output);

    class AudioBuffer {
        /** 1: 16-bit samples in shortBuffer; otherwise bytes in byteBuffer. */
        public int bufferType;
        public short[] shortBuffer;
        public byte[] byteBuffer;
        /** How many samples (or bytes) one read asks for. */
        public int capacity;
        /** How many the last read gave. */
        public int readCount;

        /**
         * Only the sample array and capacity are set; readCount starts at 0 until a read fills it.
         */
        public static AudioBuffer create(int samples) {
            AudioBuffer buffer = new AudioBuffer();
            buffer.bufferType = 1;
            buffer.shortBuffer = new short[samples];
            buffer.capacity = samples;
            return buffer;
        }

        /**
         * Sets bufferType to 2, so code that tests for bufferType == 1 takes the byteBuffer path;
         * shortBuffer stays null here.
         */
        public static AudioBuffer createBytes(int size) {
            AudioBuffer buffer = new AudioBuffer();
            buffer.bufferType = 2;
            buffer.byteBuffer = new byte[size];
            buffer.capacity = size;
            return buffer;
        }
    }
}
