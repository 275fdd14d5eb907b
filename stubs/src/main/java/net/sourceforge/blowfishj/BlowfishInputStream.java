/*
 * Stand-in for blowfishj's BlowfishInputStream (not served by any registry).
 * It decodes nothing: encrypted plugin entries stay closed, and the caller's IOException
 * handling skips them.
 */
package net.sourceforge.blowfishj;

import java.io.IOException;
import java.io.InputStream;

public class BlowfishInputStream extends InputStream {

    public BlowfishInputStream(byte[] key, int offset, int length, InputStream in) throws IOException {
        throw new IOException("Encrypted plugin definitions are not supported by this build");
    }

    @Override
    public int read() throws IOException {
        throw new IOException("Encrypted plugin definitions are not supported by this build");
    }
}
