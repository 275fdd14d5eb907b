package de.zalbenex.usw30.comm.com;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.SetupApi.SP_DEVINFO_DATA;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** 
 * Utility-Klasse fuer COM-Ports mit folgenden Funktionen:
 * - scanComPorts: Liefert eine sortierte Liste aller verfuegbaren COM-Ports
 */
class ComPortUtil implements IComPortUtil {
    
    /** DISetupApi */
    private DISetupApi setupApi;
    
    /** Handle der DeviceInfo */
    private WinNT.HANDLE devInfoHandle;
    
    /** Konstruktor */
    public ComPortUtil() {
        //ein hier auftretender Fehler an dieser Stelle erlaubt einen "sauberen" Fehler-Fall:
        try {
            // Loading setupapi can fail, for example off Windows. Catching Throwable leaves
            // setupApi null, so scanComPorts returns null instead of the constructor throwing.
            this.setupApi = DISetupApi.DI_INSTANCE;
        } catch (Throwable t) {
            this.setupApi = null;
        }
    	
        
    	//ein hier auftretender Fehler an dieser Stelle erlaubt einen "sauberen" Fehler-Fall:
        try {
    	    // This must run after setupApi is set. With setupApi null the call throws and the
    	    // handle stays null.
    	    this.devInfoHandle = getWinNtHandleAlsoKnownAsDevInfo(DISetupApi.DIGCF_PRESENT, DISetupApi.DIGCF_ALLCLASSES);
        } catch (Throwable t) {
            this.devInfoHandle = null;
        }
    }
    
    /** 
     * @param digcfPresent DIGCF_PRESENT 
     * @param digcfAllClasses weitere DIGCF-Flags, z.B. DIGCF_ALLCLASSES
     * @return Handle (ggf. manchmal "DevInfo" genannt)
     */
    private WinNT.HANDLE getWinNtHandleAlsoKnownAsDevInfo(int digcfPresent, int... digcfAllClasses) {
        // The flags are ORed together, here DIGCF_PRESENT | DIGCF_ALLCLASSES. The three null
        // arguments set no class GUID, enumerator or parent window.
        int deviceInfoIndex = digcfPresent;
        for (int index = 0; index < digcfAllClasses.length; index++) {
            deviceInfoIndex |= digcfAllClasses[index];
        }
        return setupApi.SetupDiGetClassDevs(null, null, null, deviceInfoIndex);
    }
    
    /** 
     * @see IComPortUtil#scanComPorts()
     */
    @Override
    public List scanComPorts() {
        //sind die benoetigten APIs verfuegbar?
        if ((setupApi == null) || (devInfoHandle == null) || (devInfoHandle == WinBase.INVALID_HANDLE_VALUE)) {
            // Null means the API could not be used; an empty list means no ports were found.
            return null;
        }
        
        //Geraete scannen:
        List allDevInfoForDataFound;
        try {
            // A registry read error on any device aborts the whole scan with null rather than a
            // partial list.
            allDevInfoForDataFound = getAllDevInfoForDataFound(getAllDevInfoDataReferences());
        } catch (Throwable t) {
            return null;
        }
        
        //Geraete-Liste erstellen:
        List comPortList = new ArrayList();
        for (Iterator iterator = allDevInfoForDataFound.iterator(); iterator.hasNext();) {
            DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
            String description = deviceInfo.getServiceDescription();
            String nameFromDevice = deviceInfo.getFriendlyName();
            int startOffset;
            // Friendly name "USB Serial Port (COM2)" with description "USB Serial Port" leaves
            // "(COM2)" and, without parentheses, "COM2". Otherwise the text from the first '(' is
            // used, and a name without '(' is kept whole. Both strings must be non-null.
            if (nameFromDevice.startsWith(description) && (nameFromDevice.length() > description.length())) {
                nameFromDevice = nameFromDevice.substring(description.length()).trim();
            } else if ((startOffset = nameFromDevice.indexOf('(')) >= 0) {
                nameFromDevice = nameFromDevice.substring(startOffset);
            }
            nameFromDevice = nameFromDevice.replace('(', ' ').replace(')', ' ');
            nameFromDevice = nameFromDevice.trim();

            comPortList.add(new ComPort(nameFromDevice, description, deviceInfo.getManufacturer()));
        }
         
        //Ergebnis-Liste sortieren (gefundene Com-Ports werden nach den Namen sortiert):
        if (comPortList.isEmpty() == false) {
            // Wrapping in a new ArrayList keeps the returned list resizable, unlike the fixed-size
            // Arrays.asList view.
            ComPort[] comPortArray = new ComPort[comPortList.size()];
            comPortList.toArray(comPortArray);
            Arrays.sort(comPortArray);
            comPortList = new ArrayList(Arrays.asList(comPortArray));
        }
        return comPortList;
    }
    
    /** 
     * @return All {@link SP_DEVINFO_DATA} handles found via {@link DISetupApi#SetupDiEnumDeviceInfo(WinNT.HANDLE, int, SP_DEVINFO_DATA.ByReference)}.
     */
    private List getAllDevInfoDataReferences() {
        // A fresh structure per index is needed because the list keeps references; reusing one
        // would leave every entry holding the last device. Indices are tried from 0 until the call
        // returns false.
        SP_DEVINFO_DATA.ByReference devinfoData = new SP_DEVINFO_DATA.ByReference();
        List deviceInfoDataList = new ArrayList();
        for (int apiProperty = 0; setupApi.SetupDiEnumDeviceInfo(devInfoHandle, apiProperty, devinfoData); apiProperty++ ) {
            deviceInfoDataList.add(devinfoData);
            devinfoData = new SP_DEVINFO_DATA.ByReference();
        }
        return deviceInfoDataList;
    }
    
    /** 
     * @param deviceInfoDataList Geraete-Info Liste
     * @return a {@link List} of {@link DeviceInfo} objects about all devices whose class GUID is one of the two COM port class GUIDs.
     */
    private List getAllDevInfoForDataFound(List deviceInfoDataList) {
        List deviceInfoList = new ArrayList();
        for (Iterator iterator = deviceInfoDataList.iterator(); iterator.hasNext();) {
            SP_DEVINFO_DATA.ByReference deviceInfoData = (SP_DEVINFO_DATA.ByReference) iterator.next();
            String classGuid = getRegistryPropertyForDevInfoAndDevinfoData(devInfoHandle, deviceInfoData, DISetupApi.SPDRP_CLASSGUID);
            // The GUID is lowercased to match the lowercase literals. Only devices in one of the
            // two listed classes are kept.
            classGuid = classGuid.toLowerCase(Locale.getDefault());
            if ("{4d36e978-e325-11ce-bfc1-08002be10318}".equals(classGuid) || "{86e0d1e0-8089-11d0-9ce4-08003e301f73}".equals(classGuid)) {
                String friendlyName = getRegistryPropertyForDevInfoAndDevinfoData(devInfoHandle, deviceInfoData, DISetupApi.SPDRP_FRIENDLYNAME);
                String manufacturer = getRegistryPropertyForDevInfoAndDevinfoData(devInfoHandle, deviceInfoData, DISetupApi.SPDRP_MFG);
                String serviceDescription = getRegistryPropertyForDevInfoAndDevinfoData(devInfoHandle, deviceInfoData, DISetupApi.SPDRP_DEVICEDESC);
                deviceInfoList.add(new DeviceInfo(friendlyName, classGuid, serviceDescription, manufacturer));
            }
        }
        return deviceInfoList; 
    }
 
    /** 
     * @param devInfoHandle Geraete-Handle, der sogenannte "DevInfo"
     * @param deviceInfoData Geraete-Informationen
     * @param property abzufragende SPDRP-Property
     * @return Wert der Registry Property als String
     */
    private String getRegistryPropertyForDevInfoAndDevinfoData(WinNT.HANDLE devInfoHandle, SP_DEVINFO_DATA.ByReference deviceInfoData, int property) {
        IntByReference propertyRegDataType = new IntByReference(0);
        IntByReference requiredSize = new IntByReference();
        // The first call passes no buffer and only asks for the size, so ERROR_INSUFFICIENT_BUFFER
        // is the expected failure. ERROR_INVALID_DATA is treated as an absent property and yields
        // "".
        boolean success = setupApi.SetupDiGetDeviceRegistryProperty(devInfoHandle, deviceInfoData, property, propertyRegDataType, null, 0, requiredSize);
        if (!success) {
            int err = Kernel32.INSTANCE.GetLastError();
            if (err == WinError.ERROR_INVALID_DATA) {
                return "";
            }
            if (err != WinError.ERROR_INSUFFICIENT_BUFFER) {
                String msg;
                try {
                    // If formatting the message fails too, the bare error code is used.
                    msg = Kernel32Util.formatMessageFromLastErrorCode(err) + " (error code: " + err + ")";
                } catch (Throwable t) {
                    msg = String.valueOf(err);
                }
                throw new RuntimeException(msg);
            }
        }
        if (requiredSize.getValue() <= 0) {
            return "";
        }

        // The buffer is twice requiredSize bytes, e.g. 40 for 20, because getCharArray below reads
        // requiredSize two-byte characters.
        Pointer buffer = new Memory(requiredSize.getValue() << 1);
        setupApi.SetupDiGetDeviceRegistryProperty(devInfoHandle, deviceInfoData, property, propertyRegDataType, buffer, requiredSize.getValue(), requiredSize);
        
        //Daten verarbeiten:
        switch (propertyRegDataType.getValue()) {
            case DISetupApi.REG_DWORD:
                //Alias fuer REG_DWORD_LITTLE_ENDIAN
            case DISetupApi.REG_DWORD_BIG_ENDIAN:
                return String.valueOf(buffer.getInt(0));
            case DISetupApi.REG_SZ:
            case DISetupApi.REG_EXPAND_SZ:
                return buffer.getWideString(0);
            case DISetupApi.REG_BINARY:
                // Binary values become uppercase hex, two digits per byte.
                byte[] byteArray = buffer.getByteArray(0, requiredSize.getValue());
                return bytesToHex(byteArray);
            case DISetupApi.REG_LINK:
                return buffer.getString(0);
            case DISetupApi.REG_MULTI_SZ:
                // Multi-strings come back in list form, e.g. "[a, bc]".
                return nullTerminatedStrings(buffer.getCharArray(0, requiredSize.getValue()));
            case DISetupApi.REG_RESOURCE_LIST:
            case DISetupApi.REG_FULL_RESOURCE_DESCRIPTOR:
                return Arrays.asList(buffer.getWideStringArray(0)).toString();
            case DISetupApi.REG_RESOURCE_REQUIREMENTS_LIST:
                return nullTerminatedStrings(buffer.getCharArray(0, requiredSize.getValue()));
            case DISetupApi.REG_QWORD:
            case 12:
                return String.valueOf(buffer.getLong(0));
            default:    // DISetupApi.REG_NONE und unbekannte Typen
                return buffer.getWideString(0);
        }
    }
    
    /** 
     * Convert the given byte array to a hex digit string.
     * @param byteArray Byte Array
     * @return Hex Digit String
     */
    private String bytesToHex(byte[] byteArray) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] charArray = new char [byteArray.length << 1];
        for (int index = 0 ; index < byteArray.length; index++) {
            // The & 0xFF mask keeps bytes of 0x80 and above from indexing negatively; {0x0A,
            // (byte) 0xFF} gives "0AFF".
            int currentByte = byteArray[index] & 0xFF;
            charArray[index << 1] = hexArray[currentByte >>> 4];
            charArray[(index << 1) + 1] = hexArray[currentByte & 0x0F];
        }
        return new String(charArray);
    }
    
    /** 
     * Reads an array of a String containing null terminated Strings and returns the consecutive Strings in a list.
     * @param charArray Lese Zeichen in Array (null terminated)
     * @return liest Null-terminierte Arrays ein und gibt die aufeinanderfolgenden Strings in einer Liste zurueck
     */
    private String nullTerminatedStrings(char[] charArray) {
        List stringList = new ArrayList();
        StringBuilder builder = new StringBuilder();
        boolean lastWasZero = false;
        boolean foundDoubleZero = false;
	// Characters a,0,b,c,0,0 give [a, bc]. Reading stops at the first double zero, so buffer
	// contents after it are ignored.
	for (char character : charArray) {
            if (character == 0) {
                if (lastWasZero) {
                    foundDoubleZero = true;
                    break;
                }
                lastWasZero = true;
                stringList.add(builder.toString());
                builder = new StringBuilder();
            } else {
                lastWasZero = false;
                builder.append(character);
            }
        }
        // Without a double zero the pending text is added too, even if empty. An empty array
        // therefore yields one empty string, printed "[]".
        if (!foundDoubleZero) {
            stringList.add(builder.toString());
        }
        return stringList.toString();
    }
}
