package de.zalbenex.usw30.globalproperties;

/**
 * Paths of the data files and folders the program reads at run time. All paths are relative, so
 * they resolve against the working directory the program is started in (the run directory).
 */
public interface IUSW30DefaultPathProperties {
    /**
     * The CNI (VPS country and network identification) table, an XML file validated against
     * <code>/resource/schema/vpscni.xsd</code>.
     */
    String CNI_XML_FILE = "data/cni.xml";

    /**
     * The folder holding the satellite files (<code>*.sat</code>), read once by the
     * <code>SatController</code> and by the USW 1000 converter.
     */
    String SAT_FILE_PATH = "satellites";

    /**
     * The text file holding the build number that is written to the log at start-up.
     */
    String BUILD_NUMBER_FILE_NAME = "build.number";

    /**
     * The folder the file chooser opens first for system files (templates).
     */
    String DEFAULT_TEMPLATE_DIR = "templates";
}
