package com.dalvinia.util;

import com.aldelix.util.Debug;

import java.io.Closeable;
import java.io.IOException;

/**
 * Utility methods for IO streams.
 */
public abstract class IoUtils {

    /**
     * Closes the IO streams passed to this method. All closeables should be passed in a single invocation
     * to ensure that only one exception is encountered if they all fail on close.
     *
     * @param closeables the closeables to close.
     * @throws java.io.IOException only the first exception encountered, any others are to be discarded.
     */
    public static void closeAll(Closeable... closeables) throws IOException {
        IOException rethrow = null;
        for (Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (IOException ex) {
                if (rethrow == null) {
                    rethrow = ex;
                } else {
                    Debug.log.out(
                        "IoUtils.closeAll - multiple exceptions encountered during close, " +
                        "secondary exception to be discarded:", ex);
                }
            }
        }
        if (rethrow != null) {
            throw rethrow;
        }
    }
}
