package de.zalbenex.usw30.gui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/**
 * Wrapper for a parameter transfer container which is used in Java-Drag'n'Drop to transfer data between
 * two applications of the same type or within the same application.
 *
 */
public class ParameterTransferable implements Transferable, Serializable {
    /**
     * Shared by all instances. Each call of getTransferDataFlavors still returns a fresh array, so
     * callers cannot change what others see.
     */
    private static final DataFlavor DATA_FLAVOR = new ParameterDataFlavor();

    private final ParameterTransferContainer container;

    /**
     * Create a Transferable Object which can be drag'n'dropped between USW30 window
     * instances.
     *
     * @param container the container which will be wrapped
     */
    public ParameterTransferable(ParameterTransferContainer container) {
        this.container = container;
    }

    /**
     * Get the parameter transfer data.
     *
     * @param flavor the data flavor
     * @return the parameter transfer container
     * @throws UnsupportedFlavorException if the flavor is not supported
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // The wrapped container itself is returned, not a copy. A null or foreign flavor ends in
        // UnsupportedFlavorException.
        if (isDataFlavorSupported(flavor)) {
            return container;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * Get supported data flavors.
     *
     * @return array of supported data flavors
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DATA_FLAVOR};
    }

    /**
     * Check if given dataflavor is supported.
     *
     * @param flavor the data flavor
     * @return true -> is supported, false -> is not supported
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matched by type, not by equals, so a flavor built elsewhere as new ParameterDataFlavor()
        // is also supported.
        return flavor instanceof ParameterDataFlavor;
    }
}
