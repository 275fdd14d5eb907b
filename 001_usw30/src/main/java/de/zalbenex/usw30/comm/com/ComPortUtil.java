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
import com.sun.jna.Native;
import com.sun.jna.platform.win32.SetupApi;
import com.sun.jna.win32.W32APIOptions;
import de.zalbenex.common.java5.utils.obfuscation.INoObfuscateClassName;
import de.zalbenex.common.java5.utils.obfuscation.INoObfuscateFields;
import de.zalbenex.common.java5.utils.obfuscation.INoObfuscateMethods;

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
    
    /** Gibt den Handle der DeviceInfo frei. */
    @Override
    protected void finalize() throws Throwable {
        try {
            if ((setupApi != null) && (devInfoHandle != null) && (devInfoHandle != WinBase.INVALID_HANDLE_VALUE)) {
                setupApi.SetupDiDestroyDeviceInfoList(devInfoHandle);
            }
        } finally {
            super.finalize();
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

	/** 
	 * Erweiterung des JNA Interfaces com.sun.jna.platform.win32.SetupApi
	 * um die benoetigten Konstanten und Methoden.
	 */
	interface DISetupApi extends SetupApi, INoObfuscateClassName, INoObfuscateFields, INoObfuscateMethods {

		/** instance */
		DISetupApi DI_INSTANCE = (DISetupApi) Native.loadLibrary("setupapi", DISetupApi.class, W32APIOptions.DEFAULT_OPTIONS);

		/** The Device Description property is a string that describes the device. This string can be displayed in Device Manager. */
		int SPDRP_DEVICEDESC = 0x00000000;

		/** The Hardware ID property is a REG_MULTI_SZ value that identifies the hardware. */
		int SPDRP_HARDWAREID = 0x00000001;

		/** The Compatible ID property is a REG_MULTI_SZ value that identifies the compatible drivers for the device in order of decreasing suitability. */
		int SPDRP_COMPATIBLEIDS = 0x00000002;

		/** Unused. */
		int SPDRP_UNUSED0 = 0x00000003;

		/** The Service property is a string that contains the name of a device's service. */
		int SPDRP_SERVICE = 0x00000004;

		/** Unused. */
		int SPDRP_UNUSED1 = 0x00000005;

		/** Unused. */
		int SPDRP_UNUSED2 = 0x00000006;

		/** The Class property is a REG_SZ value that contains a device's class. */
		int SPDRP_CLASS = 0x00000007;

		/** The Class GUID property is a REG_SZ value that contains the GUID for a device's setup class. */
		int SPDRP_CLASSGUID = 0x00000008;

		/** The Driver property is a REG_SZ value that uniquely identifies the driver key for a device. */
		int SPDRP_DRIVER = 0x00000009;

		/** The Configuration Flags property is a REG_DWORD value that contains device configuration flags that are accessed by cfgmgr32. */
		int SPDRP_CONFIGFLAGS = 0x0000000A;

		/** The Mfg property is a string that contains the name of a device's manufacturer. */
		int SPDRP_MFG = 0x0000000B;

		/** The Friendly Name property is a string that contains a friendly name of the device. */
		int SPDRP_FRIENDLYNAME = 0x0000000C;

		/** The Location Information property is a string that contains the hardware location of the device. */
		int SPDRP_LOCATION_INFORMATION = 0x0000000D;

		/** The Physical Device Object (PDO) Name property is a REG_SZ value that contains a string that specifies the internal name of a device. */
		int SPDRP_PHYSICAL_DEVICE_OBJECT_NAME = 0x0000000E;

		/** The Capabilities property is a REG_DWORD value that contains device capability flags that are accessed by cfgmgr32. */
		int SPDRP_CAPABILITIES = 0x0000000F;

		/** The UI Number property is a REG_DWORD value that contains a number that can be displayed in the device's UI. */
		int SPDRP_UI_NUMBER = 0x00000010;

		/** The Upper Filter property is a REG_MULTI_SZ value that identifies upper-level class filter drivers for a device. */
		int SPDRP_UPPERFILTERS = 0x00000011;

		/** The Lower Filter property is a REG_MULTI_SZ value that identifies lower-level class filter drivers for a device. */
		int SPDRP_LOWERFILTERS = 0x00000012;

		/** The Bus Type GUID property is a REG_SZ value. */
		int SPDRP_BUSTYPEGUID = 0x00000013;

		/** The Legacy Bus Type property is a REG_DWORD value that contains the INTERFACE_TYPE value of the bus. */
		int SPDRP_LEGACYBUSTYPE = 0x00000014;

		/** The Bus Number property is a REG_DWORD value that contains the number of the bus. */
		int SPDRP_BUSNUMBER = 0x00000015;

		/** The Enumerator Name property is a REG_SZ value. */
		int SPDRP_ENUMERATOR_NAME = 0x00000016;

		/** The Security property is a security descriptor that controls access to the device. */
		int SPDRP_SECURITY = 0x00000017;

		/** The Security property is a REG_SZ value and represents a security descriptor that controls access to the device. */
		int SPDRP_SECURITY_SDS = 0x00000018;

		/** The Device Type property is a REG_DWORD value that contains the device type code. */
		int SPDRP_DEVTYPE = 0x00000019;

		/** The Exclusive property is a REG_DWORD value that indicates whether the device can be opened for exclusive use. */
		int SPDRP_EXCLUSIVE = 0x0000001A;

		/** The Characteristics property is a REG_DWORD value that contains the device characteristic flags. */
		int SPDRP_CHARACTERISTICS = 0x0000001B;

		/** The Address property is a REG_DWORD value that contains the bus-relative address of the device. */
		int SPDRP_ADDRESS = 0x0000001C;

		/** The UI Number Description Format property is a string that contains the format string for the UI Number. */
		int SPDRP_UI_NUMBER_DESC_FORMAT = 0x0000001D;

		/** The Device Power Data property is a Device_Power_Data structure value that contains the power management-related data. */
		int SPDRP_DEVICE_POWER_DATA = 0x0000001E;

		/** The Device_Removal_Policy enumeration value that specifies the device removal policy that is in effect for the device. */
		int SPDRP_REMOVAL_POLICY = 0x0000001F;

		/** The Device_Removal_Policy enumeration value that specifies the device removal policy set by the loaded function or class driver. */
		int SPDRP_REMOVAL_POLICY_HW_DEFAULT = 0x00000020;

		/** The Removal Policy Override property is a DWORD value that specifies a device removal policy override set by a user-mode service. */
		int SPDRP_REMOVAL_POLICY_OVERRIDE = 0x00000021;

		/** The Install State property is a DWORD value that specifies the device installation state. */
		int SPDRP_INSTALL_STATE = 0x00000022;

		/** The Location Paths property is a REG_MULTI_SZ value that contains an array of location paths for the device. */
		int SPDRP_LOCATION_PATHS = 0x00000023;

		/** The Base Container ID property is a REG_SZ value that specifies the base identifier of the container to which the device belongs. */
		int SPDRP_BASE_CONTAINERID = 0x00000024;

		/** Set this member to the maximum value of the codes in the range from SPDRP_DEVICEDESC to SPDRP_BASE_CONTAINERID. */
		int SPDRP_MAXIMUM_PROPERTY = 0x00000025;

		/**
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_UPPERFILTERS constant instead of SPDRP_UPPERFILTERS. 
		 * Like SPDRP_UPPERFILTERS, SPCRP_UPPERFILTERS is a REG_MULTI_SZ value that identifies upper-level class filter drivers for a device.
		 */
		int SPCRP_UPPERFILTERS = 0x00000011;

		/** 
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_LOWERFILTERS constant instead of SPDRP_LOWERFILTERS. 
		 * Like SPDRP_LOWERFILTERS, SPCRP_LOWERFILTERS is a REG_MULTI_SZ value that identifies lower-level class filter drivers for a device.
		 */
		int SPCRP_LOWERFILTERS = 0x00000012;

		/**
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_SECURITY constant instead of SPDRP_SECURITY. 
		 * Like SPDRP_SECURITY, SPCRP_SECURITY is a security descriptor that controls access to the device.
		 */
		int SPCRP_SECURITY = 0x00000017;

		/**
		 * The SPCRP_SECURITY_SDS property is a REG_SZ value and represents a security descriptor that controls access to the device.
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_SECURITY_SDS constant instead of SPDRP_SECURITY_SDS.
		 */
		int SPCRP_SECURITY_SDS = 0x00000018;

		/**
		 * The SPCRP_DEVTYPE property is a REG_DWORD value that contains the device type code.
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_DEVTYPE constant instead of SPDRP_DEVTYPE.
		 */
		int SPCRP_DEVTYPE = 0x00000019;

		/**
		 * The SPCRP_EXCLUSIVE property is a REG_DWORD value indicating whether the device can be opened for exclusive use.
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_EXCLUSIVE constant instead of SPDRP_EXCLUSIVE
		 */
		int SPCRP_EXCLUSIVE = 0x0000001A;

		/**
		 * The SPCRP_CHARACTERISTICS property is a REG_DWORD value that contains the device characteristic flags.
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_CHARACTERISTICS constant instead of SPDRP_CHARACTERISTICS.
		 */
		int SPCRP_CHARACTERISTICS = 0x0000001B;

		/**
		 * Set this member to the maximum value of the codes in the range from SPCRP_UPPERFILTERS to SPCRP_CHARACTERISTICS.
		 * The SetupDiGetCustomDeviceProperty function uses the SPCRP_MAXIMUM_PROPERTY constant instead of SPDRP_MAXIMUM_PROPERTY.
		 */
		int SPCRP_MAXIMUM_PROPERTY = 0x0000001C;

		/** 0 (No defined data type): Unsupported type */
		int REG_NONE = 0x00000000;

		/** REG_SZ: A 0- terminated string. This will be either a Unicode or an ANSI string, depending on whether you use the Unicode or ANSI functions. */
		int REG_SZ = 0x00000001;

		/** REG_EXPAND_SZ: A 0-terminated string that contains unexpanded references to environment variables (for example, "%PATH%"). It will be a Unicode or ANSI string depending on whether you use the Unicode or ANSI functions. To expand the environment variable references, use the ExpandEnvironmentStrings function. */
		int REG_EXPAND_SZ = 0x00000002;

		/** REG_BINARY: Binary format, use a hex editor to view data. */
		int REG_BINARY = 0x00000003;

		/** REG_DWORD: 32-Bit, little-endian (a 32-bit number in little-endian format) */
		int REG_DWORD = 0x00000004;

		/** Alias fuer REG_DWORD. */
		int REG_DWORD_LITTLE_ENDIAN = 0x00000004;

		/** REG_DWORD_BIG_ENDIAN: A 32-bit number in big-endian format */
		int REG_DWORD_BIG_ENDIAN = 0x00000005;

		/** REG_LINK: A symbolic link (a Unicode link) */
		int REG_LINK = 0x00000006;

		/** REG_MULTI_SZ: Multiple 0-terminated strings */
		int REG_MULTI_SZ = 0x00000007;

		/** REG_RESOURCE_LIST: A resource list in the resource map */
		int REG_RESOURCE_LIST = 0x00000008;

		/** REG_FULL_RESOURCE_DESCRIPTOR: A resource list in the hardware description */
		int REG_FULL_RESOURCE_DESCRIPTOR = 0x00000009;

		/** REG_RESOURCE_REQUIREMENTS_LIST: A resource list in the resource requirements format. All arrays of CM_PARTIAL_RESOURCE_DESCRIPTOR structures that describe resource requirements use this format. */
		int REG_RESOURCE_REQUIREMENTS_LIST = 0x0000000A;

		/** REG_QWORD: 64-Bit, little-endian (a 64-bit number in little-endian format) */
		int REG_QWORD = 0x0000000B;

		/** REG_QWORD_LITTLE_ENDIAN: 64-Bit, little-endian (a 64-bit number in little-endian format) */
		int REG_QWORD_LITTLE_ENDIAN = 0x0000000B;

		/**
		 * Liefert die Geraete-Informationen zum angegebenen Index.
		 * @param deviceInfoSet Handle der DeviceInfo
		 * @param memberIndex Index des Geraetes
		 * @param deviceInfoData erhaelt die Geraete-Informationen
		 * @return <code>true</code>, wenn ein Geraet zu diesem Index existiert
		 */
		boolean SetupDiEnumDeviceInfo(WinNT.HANDLE deviceInfoSet, int memberIndex, SP_DEVINFO_DATA.ByReference deviceInfoData);
	}
}
