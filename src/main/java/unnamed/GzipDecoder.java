/*
 * Consumes a gzip member header from the input and then passes later input to the parent decode,
 * backed by a raw-deflate Inflater. While headerPending is set, decode reads the fixed header and
 * a chain of callbacks reads each optional part in turn: extra field, the two zero-terminated
 * fields, then the header CRC, each step starting the next once its bytes arrive. The shared crc
 * accumulates header bytes only when the header-CRC flag is set; at the end headerPending is
 * cleared and decodeBody is called.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

public class GzipDecoder extends ChainedFilter {
    public boolean headerPending;
    public CRC32 crc;
    
    public GzipDecoder() {
        super(new Inflater(true));
        this.headerPending = true;
        this.crc = new CRC32();
    }
    
    /**
     * Combines the bytes at n and n+1: for 0x12 then 0x34, big-endian gives 0x1234 and
     * little-endian 0x3412. The low byte is masked against sign extension; the short cast drops
     * the high byte's extra bits.
     */
    public static short readShort(final byte[] array, final int n, final ByteOrder byteOrder) {
        byte b;
        int n2;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            b = array[n + 1];
            n2 = array[n] << 8;
        }
        else {
            b = array[n];
            n2 = array[n + 1] << 8;
        }
        return (short)((n2 | (0xFF & b)) & 0xFFFF);
    }
    
    @Override
    public void decode(final DataInput dataInput, final ByteQueue byteQueue) {
        // Until the header is consumed, input goes to a ByteReader for the first 10 bytes and
        // nothing reaches the parent decoder.
        if (this.headerPending) {
            final ByteReader byteReader = new ByteReader(dataInput);
            byteReader.read(10, new HeaderCallback(this, dataInput, byteReader));
            return;
        }
        super.decode(dataInput, byteQueue);
    }
    
    public static class HeaderCallback implements ByteReader.ReadCallback<byte[]>
    {
        public final GzipDecoder decoder;
        public final DataInput input;
        public final ByteReader reader;
        public int flags;
        public boolean hasHeaderCrc;
        
        public HeaderCallback(final GzipDecoder decoder, final DataInput input, final ByteReader reader) {
            this.decoder = decoder;
            this.input = input;
            this.reader = reader;
        }
        
        @Override
        public void onRead(final byte[] array) {
            final short short1 = GzipDecoder.readShort(array, 0, ByteOrder.LITTLE_ENDIAN);
            // The first two bytes, read little-endian, must equal the expected magic value;
            // otherwise an error is reported and the input is failed with a format error.
            if (short1 != -29921) {
                this.decoder.onError(new IOException(String.format(Locale.ENGLISH, "unknown format (magic number %x)", short1)));
                this.input.fail(new StreamCallback.FormatError());
                return;
            }
            // The flag byte is the fourth header byte; bit 0x2 marks a 2-byte header CRC.
            this.flags = array[3];
            this.hasHeaderCrc = ((this.flags & 0x2) != 0x0);
            if (this.hasHeaderCrc) {
                this.decoder.crc.update(array, 0, array.length);
            }
            if ((this.flags & 0x4) != 0x0) {
                // Bit 0x4 marks an extra field, read before the zero-terminated fields.
                this.reader.read(2, new ExtraFieldCallback(this));
                return;
            }
            this.readNameAndComment();
        }
        
        public final void readHeaderCrc() {
            if (this.hasHeaderCrc) {
                this.reader.read(2, new HeaderCrcCallback(this));
                return;
            }
            this.decoder.headerPending = false;
            this.decoder.decodeBody(this.input);
        }
        
        public final void readNameAndComment() {
            final ByteReader byteReader = new ByteReader(this.input);
            final CrcUpdateCallback callback = new CrcUpdateCallback(this);
            if ((this.flags & 0x8) != 0x0) {
                // Each flag bit is cleared before its field is read, so the callback's call back
                // into this method moves to the next field; with both bits clear it goes on to the
                // header CRC.
                this.flags &= ~0x8;
                byteReader.readUntil((byte)0, callback);
                return;
            }
            if ((this.flags & 0x10) != 0x0) {
                this.flags &= ~0x10;
                byteReader.readUntil((byte)0, callback);
                return;
            }
            this.readHeaderCrc();
        }
        
        public static class CrcUpdateCallback implements StreamCallback
        {
            private final HeaderCallback header;
            
            public CrcUpdateCallback(final HeaderCallback header) {
                this.header = header;
            }
            
            @Override
            public void onStreamEnd(final DataInput dataInput, final ByteQueue byteQueue) {
                if (this.header.hasHeaderCrc) {
                    // Field bytes enter the CRC only when a header CRC is expected; the queue is
                    // cleared either way, so the field content is discarded.
                    while (byteQueue.size() > 0) {
                        final ByteBuffer remove = byteQueue.remove();
                        this.header.decoder.crc.update(remove.array(), remove.arrayOffset() + remove.position(), remove.remaining());
                        ByteQueue.recycle(remove);
                    }
                }
                byteQueue.clear();
                this.header.readNameAndComment();
            }
        }
        
        public static class ExtraFieldCallback implements ByteReader.ReadCallback<byte[]>
        {
            private final HeaderCallback header;
            
            public ExtraFieldCallback(final HeaderCallback header) {
                this.header = header;
            }
            
            @Override
            public void onRead(final byte[] array) {
                if (this.header.hasHeaderCrc) {
                    this.header.decoder.crc.update(array, 0, 2);
                }
                // The 2-byte length is masked to unsigned, so bytes 0x00 0x80 give 32768 rather
                // than -32768, and that many extra bytes are read next.
                this.header.reader.read(0xFFFF & GzipDecoder.readShort(array, 0, ByteOrder.LITTLE_ENDIAN), new ExtraFieldBodyCallback(this));
            }
            
            public static class ExtraFieldBodyCallback implements ByteReader.ReadCallback<byte[]>
            {
                private final ExtraFieldCallback extraField;
                
                public ExtraFieldBodyCallback(final ExtraFieldCallback extraField) {
                    this.extraField = extraField;
                }
                
                @Override
                public void onRead(final byte[] array) {
                    final HeaderCallback header = this.extraField.header;
                    if (header.hasHeaderCrc) {
                        header.decoder.crc.update(array, 0, array.length);
                    }
                    this.extraField.header.readNameAndComment();
                }
            }
        }
        
        public static class HeaderCrcCallback implements ByteReader.ReadCallback<byte[]>
        {
            private final HeaderCallback header;
            
            public HeaderCrcCallback(final HeaderCallback header) {
                this.header = header;
            }
            
            @Override
            public void onRead(final byte[] array) {
                // Only the low 16 bits of the CRC32 over the header bytes are compared with the
                // stored 2-byte value; on a match the CRC is reset and the body begins.
                if ((short)(int)this.header.decoder.crc.getValue() != GzipDecoder.readShort(array, 0, ByteOrder.LITTLE_ENDIAN)) {
                    this.header.decoder.onError(new IOException("CRC mismatch"));
                    return;
                }
                this.header.decoder.crc.reset();
                this.header.decoder.headerPending = false;
                this.header.decoder.decodeBody(this.header.input);
            }
        }
    }
}
