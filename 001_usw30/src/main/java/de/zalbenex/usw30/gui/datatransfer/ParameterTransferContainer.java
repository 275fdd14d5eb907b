package de.zalbenex.usw30.gui.datatransfer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a data container which is used in Java-Drag'n'Drop to transfer data between
 * two applications of the same type or within the same application.
 *
 */
public class ParameterTransferContainer implements Serializable {
    /**
     * Callers define what each type value means. The container only stores it.
     */
    private final byte type;
    /**
     * HashMap, so the order of the tags is not defined and one null tag is allowed.
     */
    private final Map parameters = new HashMap();

    /**
     * Create a parameter transfer container of given type.
     *
     * @param type the container type
     */
    public ParameterTransferContainer(byte type) {
        this.type = type;
    }

    /**
     * Get container type.
     *
     * @return container type
     */
    public byte getType() {
        return type;
    }

    /**
     * Add a data object to the container
     *
     * @param tag the data object tag
     * @param value the data object value
     */
    public void put(String tag, Object value) {
        parameters.put(tag, value);
    }

    /**
     * Get a data object with the given tag
     *
     * @param tag the data object tag
     * @return the data object value, or null if the tag is not contained
     */
    public Object get(String tag) {
        return parameters.get(tag);
    }

    /**
     * Check if tag exists in the container.
     *
     * @param tag the data object tag
     * @return true -> container contains tag, false -> container does not contain tag
     */
    public boolean contains(String tag) {
        return parameters.containsKey(tag);
    }

    /**
     * Get tag iterator.
     *
     * @return tag iterator
     */
    public Iterator iterator() {
        return parameters.keySet().iterator();
    }

}
