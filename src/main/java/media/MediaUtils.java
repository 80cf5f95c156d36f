/*
 * Small static helpers for media code: digest bytes to lowercase hex, int arrays widened to long
 * arrays, and thin wrappers around android.system.Os descriptor calls and
 * MediaMetadataRetriever.setDataSource. The wrappers add no logic of their own; they pass
 * arguments straight through and let ErrnoException propagate.
 */
package media;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.Serializable;

public final class MediaUtils {
    public static String toHexString(byte[] md5) {
        // Each byte yields two hex characters, so the capacity is exact; for example {0x0A, (byte)
        // 0xFF} gives "0aff", since %02x on a Byte prints its unsigned value.
        StringBuilder builder = new StringBuilder(md5.length * 2);
        for (int i = 0; i < md5.length; i++) {
            builder.append(String.format("%02x", Byte.valueOf(md5[i])));
        }
        return builder.toString();
    }

    /**
     * A long[] comes back as the same array object; an int[] gets a new array with each value
     * widened, and any other type, including null, gives null.
     */
    public static long[] toLongArray(Serializable value) {
        if (value instanceof int[]) {
            int[] integers = (int[]) value;
            long[] longs = new long[integers.length];
            for (int i = 0; i < integers.length; i++) {
                longs[i] = integers[i];
            }
            return longs;
        } else if (value instanceof long[]) {
            return (long[]) value;
        } else {
            return null;
        }
    }

    public static final class OsHelper {
        public static FileDescriptor dup(FileDescriptor file) throws ErrnoException {
            return Os.dup(file);
        }

        public static void close(FileDescriptor file) throws ErrnoException {
            Os.close(file);
        }

        /**
         * Returns the resulting offset from the start of the file, as lseek does; whence takes the
         * OsConstants SEEK_ values.
         */
        public static long seek(FileDescriptor file, long offset, int whence) throws ErrnoException {
            return Os.lseek(file, offset, whence);
        }
    }

    public static final class MetadataRetrieverHelper {
        public static void setDataSource(MediaMetadataRetriever retriever, MediaDataSource source) {
            retriever.setDataSource(source);
        }
    }
}
