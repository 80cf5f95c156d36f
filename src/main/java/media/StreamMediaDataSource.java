/*
 * MediaDataSource that serves random-access reads from a seekable stream. It tracks the stream's
 * current offset so a read at the next sequential offset needs no seek. Its size is reported as
 * unknown, and close leaves the stream untouched.
 */
package media;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
    public final DataSourceHolder.SeekableStream stream;
    /**
     * Offset the stream is at, starting at 0; -1 after a failed read marks it unknown, which
     * forces the next read to seek.
     */
    public long position;

    public StreamMediaDataSource(DataSourceHolder.SeekableStream stream) {
        this.stream = stream;
    }

    @Override // android.media.MediaDataSource
    public int readAt(long offset, byte[] buffer, int bufferOffset, int size) {
        if (size == 0) {
            return 0;
        }
        if (offset < 0L) {
            return -1;
        }
        try {
            // Example: at position 100 with 50 bytes available, offset 200 returns -1 without
            // seeking, while offset 120 seeks there.
            if (this.position != offset) {
                // A known position with the offset beyond the remaining data cannot be served
                if (this.position >= 0L && offset >= this.position + this.stream.input.available()) {
                    return -1;
                }
                this.stream.seek(offset);
                this.position = offset;
            }
            // Size is capped by available(), so a request for 4096 bytes with 1000 available reads
            // at most 1000.
            if (size > this.stream.input.available()) {
                size = this.stream.input.available();
            }
            int read = this.stream.read(buffer, bufferOffset, size);
            if (read >= 0) {
                this.position += (long) read;
                return read;
            }
        } catch (IOException e) {
            // The position is unknown after a failed read
        }
        this.position = -1L;
        return -1;
    }

    @Override // android.media.MediaDataSource, java.io.Closeable, java.lang.AutoCloseable
    public void close() {
    }

    @Override // android.media.MediaDataSource
    public long getSize() {
        // -1 tells the media framework that the total size is unknown.
        return -1L;
    }
}
