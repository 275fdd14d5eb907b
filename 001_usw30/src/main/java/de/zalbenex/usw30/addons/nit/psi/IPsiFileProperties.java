package de.zalbenex.usw30.addons.nit.psi;

/**
 * The reader reads exactly FILE_HEADER.length() characters and requires them to equal FILE_HEADER.
 */
public interface IPsiFileProperties {

    /** Default file extension for PSI files. */
    public static final String FILE_EXTENSION = ".psi";

    /** File header for all PSI files. */
    public static final String FILE_HEADER = "PSI/SI TABLE:0x";

}
