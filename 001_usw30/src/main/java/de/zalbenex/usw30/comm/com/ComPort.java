package de.zalbenex.usw30.comm.com;

/** 
 * Represents a COM port in the system.
 */
public class ComPort implements Comparable {
	
    /** Native COM port name: either COM1:, COM2:, ... */
    private final String name;

    /** System-dependend description of the COM port. */
    private final String description;

    /** System-dependend manufacturer of the COM port. */
    private final String manufacturer;

    /** 
     * @param name See {@link #getName}.
     * @param description See {@link #getDescription}.
     * @param manufacturer See {@link #getManufacturer}.
     */
    public ComPort(String name, String description, String manufacturer) {
        // Name is never null once constructed; description and manufacturer may be.
        if (name == null) {
            throw new IllegalArgumentException("name was null");
        }

        this.name = name;
        this.description = description;
        this.manufacturer = manufacturer;
    }

    /** 
     * @return Native COM port name: either COM1:, COM2:, ...
     */
    public String getName() {
        return this.name;
    }

    /** 
     * @return System-dependend description of the COM port, or <code>null</code> if not supported by the system.
     */
    public String getDescription() {
        return this.description;
    }

    /** 
     * @return System-dependend manufacturer of the COM port, or <code>null</code> if not supported by the system.
     */
    public String getManufacturer() {
        return this.manufacturer;
    }

    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Without a description only the name is shown. Otherwise name and description are
        // separated by two spaces.
        if (this.description == null) {
            return this.name;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(this.name)
          .append("  ")
          .append(this.description);
        return sb.toString();
    }

    /** 
     * Compares the COM ports by name.
     * @param o other COM port
     */
    public int compareTo(ComPort o) {
        // A null argument sorts before this port.
        if (o == null) {
            return 1;
        }
        String otherName = o.getName();
        if (this.name == null) {
            if (otherName == null) {
                return 0;
            }
            return -1;
        }
        if (otherName == null) {
            return 1;
        }
        // This is plain string order, so "COM10" sorts before "COM2".
        return this.name.compareTo(otherName);
    }

    /** 
     * @param o
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {
        // Arrays.sort in ComPortUtil reaches this raw overload. A non-ComPort argument throws
        // ClassCastException.
        return compareTo((ComPort) o);
    }
}
