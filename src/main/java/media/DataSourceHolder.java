/*
 * Wraps an InputStream and tracks its position so callers can seek to an absolute offset.
 */
package media;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class DataSourceHolder {
    /**
     * An input stream that can seek to an absolute offset; seeking backwards needs mark/reset.
     */
    public static final class SeekableStream {
        public final InputStream input;
        private long position;

        public SeekableStream(InputStream input) {
            this.input = input;
            // Marks the start with the largest read limit, so reset can later return to offset 0.
            if (input.markSupported()) {
                input.mark(Integer.MAX_VALUE);
            }
        }

        public void seek(long offset) throws IOException {
            // A backward seek rewinds to the start and skips forward again: at 100, seeking to 40
            // resets to 0, then skips 40.
            if (offset < position) {
                if (!input.markSupported()) {
                    throw new IOException("Cannot seek back to " + offset);
                }
                input.reset();
                position = 0L;
            }
            while (position < offset) {
                long skipped = input.skip(offset - position);
                // A skip that makes no progress is treated as end of stream, so the loop cannot
                // spin forever.
                if (skipped <= 0L) {
                    throw new EOFException("Cannot seek to " + offset);
                }
                position += skipped;
            }
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = input.read(buffer, offset, length);
            // End of stream (-1) leaves position unchanged. Reads made directly on input are not
            // counted.
            if (read > 0) {
                position += read;
            }
            return read;
        }
    }
}
