package de.zalbenex.usw30.comm.com;

/** 
 * Kapselt ein Geraet und seine Konfiguration.
 */
final class DeviceInfo  {
    
    /** Name des Geraetes */
    private final String friendlyName;
    
    /** GUID */
    private final String classGuid;
    
    /** Service */
    private final String serviceDescription;
    
    /** Hersteller */
    private final String manufacturer;

    /** 
     * @param friendlyName See {@link #getFriendlyName()}.
     * @param classGuid Class GUID of the device.
     * @param serviceDescription See {@link #getServiceDescription()}.
     * @param manufacturer See {@link #getManufacturer()}.
     */
    public DeviceInfo(String friendlyName, String classGuid, String serviceDescription, String manufacturer) {
        super();
        // Values come straight from registry lookups and may be empty strings. scanComPorts needs
        // friendlyName and serviceDescription to be non-null. classGuid is kept for toString only.
        this.friendlyName = friendlyName;
        this.classGuid = classGuid;
        this.serviceDescription = serviceDescription;
        this.manufacturer = manufacturer;
    }

    /** 
     * @return Friendly name of the device, for example "USB Serial Port (COM2)".
     */
    public final String getFriendlyName() {
        return this.friendlyName;
    }

    /** 
     * @return Description of the device.
     */
    public final String getServiceDescription() {
        return this.serviceDescription;
    }

    /** 
     * @return Manufacturer of the device.
     */
    public final String getManufacturer() {
        return this.manufacturer;
    }

    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Each field gets one indented line ending in a newline; null fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("  friendlyName:")
          .append(this.friendlyName)
          .append("\n");
        sb.append("  classGuid:")
          .append(this.classGuid)
          .append("\n");
        sb.append("  serviceDescription:")
          .append(this.serviceDescription)
          .append("\n");
        sb.append("  manufacturer:")
          .append(this.manufacturer)
          .append("\n");
        return sb.toString();
    }
}
