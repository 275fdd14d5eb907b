package de.zalbenex.common.java5.utils.base64;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the Base64 form of the bytes written to it to the wrapped stream; {@link #close()} writes
 * the final padding and closes the wrapped stream.
 */
public class Base64OutputStream extends FilterOutputStream {

    /**
     * @param out the stream that receives the Base64 text
     */
    public Base64OutputStream(final OutputStream out) {
        super(java.util.Base64.getEncoder().wrap(out));
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        out.write(b, off, len);
    }
}
