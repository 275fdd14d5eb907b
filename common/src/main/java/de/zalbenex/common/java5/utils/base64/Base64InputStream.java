package de.zalbenex.common.java5.utils.base64;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Base64 text from the wrapped stream and returns the decoded bytes.
 */
public class Base64InputStream extends FilterInputStream {

    /**
     * @param in stream of Base64 text (line breaks allowed)
     */
    public Base64InputStream(final InputStream in) {
        super(java.util.Base64.getMimeDecoder().wrap(in));
    }

    /**
     * Reads decoded bytes until len bytes are read or the input ends.
     *
     * @return the number of bytes read, -1 at the end of the input
     * @throws IOException if reading fails or the input is not Base64
     */
    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        int total = 0;
        while (total < len) {
            final int n = super.read(b, off + total, len - total);
            if (n < 0) {
                return total == 0 && len > 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }
}
