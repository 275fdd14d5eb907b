package de.zalbenex.common.blowfishj.fileencryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts files with Blowfish (javax.crypto, CBC mode, PKCS#5 padding).
 * <p>
 * Output format: the 8 byte random initialisation vector, then the cipher text. The key is the
 * raw content of a key file (1 to 56 bytes).
 */
public class BlowfishFileEncryptor {

    /** Cipher transformation used for the files. */
    private static final String TRANSFORMATION = "Blowfish/CBC/PKCS5Padding";

    /** Blowfish block size, the length of the initialisation vector. */
    private static final int BLOCK_SIZE = 8;

    /**
     * @param keyFile the key file
     * @return all its bytes
     * @throws java.io.FileNotFoundException if the key file does not exist
     * @throws IOException if it cannot be read
     */
    protected byte[] readKeyFile(final File keyFile) throws IOException {
        if (!keyFile.isFile()) {
            throw new java.io.FileNotFoundException(keyFile.getAbsolutePath());
        }
        return Files.readAllBytes(keyFile.toPath());
    }

    /**
     * Encrypts the content of source into target (which is overwritten).
     *
     * @param key the key bytes (1 to 56 bytes)
     * @param source the plain input
     * @param target the file to write
     * @throws IOException if reading or writing fails, or the key is not usable for Blowfish
     */
    protected void encryptFile(final byte[] key, final URL source, final File target) throws IOException {
        final byte[] iv = new byte[BLOCK_SIZE];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
        } catch (final GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Unable to set up Blowfish with the given key: " + e.getMessage(), e);
        }
        try (InputStream in = new BufferedInputStream(source.openStream());
                OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(target))) {
            fileOut.write(iv);
            final OutputStream out = new CipherOutputStream(fileOut, cipher);
            in.transferTo(out);
            out.close();
        }
    }
}
