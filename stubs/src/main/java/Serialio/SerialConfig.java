/*
 * Stand-in for the Serialio library's SerialConfig (not served by any registry).
 * Holds the settings that SerialManager and ModemPanel give a port; SerialPortLocal hands
 * them on to jSerialComm. Only the members the program calls are here.
 */
package Serialio;

public class SerialConfig {

    /** Bit rates by the codes the program passes (6 for a channel unit, 7 for a modem). */
    private static final int[] BIT_RATES = {110, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};

    private final String portName;
    private int bitRate = 6;
    private int dataBits = 3;
    private int stopBits;
    private int parity;
    private int handshake;
    private boolean hardFlow;

    public SerialConfig(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRateCode) {
        this.bitRate = bitRateCode;
    }

    /** The baud rate that the bit-rate code stands for. */
    int getBaudRate() {
        return bitRate >= 0 && bitRate < BIT_RATES.length ? BIT_RATES[bitRate] : bitRate;
    }

    /** Code 0..3 for 5..8 data bits. */
    public void setDataBits(int dataBitsCode) {
        this.dataBits = dataBitsCode;
    }

    int getDataBitCount() {
        return 5 + dataBits;
    }

    /** Code 0 for one stop bit, 1 for two. */
    public void setStopBits(int stopBitsCode) {
        this.stopBits = stopBitsCode;
    }

    int getStopBitsCode() {
        return stopBits;
    }

    /** Code 0 none, 1 odd, 2 even. */
    public void setParity(int parityCode) {
        this.parity = parityCode;
    }

    int getParityCode() {
        return parity;
    }

    public void setHandshake(int handshakeCode) {
        this.handshake = handshakeCode;
    }

    public void setHardFlow(boolean hardFlow) {
        this.hardFlow = hardFlow;
    }

    boolean isFlowControlled() {
        return hardFlow || handshake != 0;
    }
}
