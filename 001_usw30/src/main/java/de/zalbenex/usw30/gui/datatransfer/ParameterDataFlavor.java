package de.zalbenex.usw30.gui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

/**
 * This class represents a DataFlavor for Data Objects exchanged via Java Drag'n'Drop.
 *
 */
public class ParameterDataFlavor extends DataFlavor implements Serializable {
    /**
     * Constructor.
     */
    public ParameterDataFlavor() {
        super(ParameterTransferContainer.class, "USW30 Parameter Data Flavor");
    }
}
