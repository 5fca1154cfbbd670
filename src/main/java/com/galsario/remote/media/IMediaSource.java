package com.galsario.remote.media;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Source of encoded media for a decoder: its format, then one access unit per read.
 */
public interface IMediaSource {
    /**
     * Size, presentation time and codec flags of the unit last read. The fields are also written
     * by native code, so their names stay as they are.
     */
    class BufferInfo {
        public int size;
        public long mark;
        public int flags;
    }

    MediaFormat getFormat();

    /**
     * Fills buffer with the next unit and describes it in info. Returns the number of bytes
     * read; zero or less means the end of the stream.
     */
    int read(ByteBuffer buffer, BufferInfo info);
}
