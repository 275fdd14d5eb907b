/*
 * Stand-in for the Serialio library's SerialPortLocal (not served by any registry).
 * Opens the port named in its SerialConfig through jSerialComm, which also opens
 * pseudo-terminals such as the device stand-in's socat link. Only the members the program
 * calls are here.
 */
package Serialio;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;

public class SerialPortLocal {

    private final SerialConfig config;
    private final SerialPort port;
    private int timeoutRx = 0;

    /** Loads the native part; jSerialComm loads its own library on first use. */
    public static void init() {
        SerialPort.getCommPorts();
    }

    public SerialPortLocal(SerialConfig config) throws IOException {
        this.config = config;
        this.port = SerialPort.getCommPort(config.getPortName());
        configure();
        if (!port.openPort()) {
            throw new IOException("Unable to open serial port " + config.getPortName());
        }
    }

    /** Applies the current SerialConfig to the port. */
    public void configure() throws IOException {
        int stopBits = config.getStopBitsCode() == 0 ? SerialPort.ONE_STOP_BIT : SerialPort.TWO_STOP_BITS;
        int parity = config.getParityCode() == 1 ? SerialPort.ODD_PARITY
                : config.getParityCode() == 2 ? SerialPort.EVEN_PARITY : SerialPort.NO_PARITY;
        port.setComPortParameters(config.getBaudRate(), config.getDataBitCount(), stopBits, parity);
        port.setFlowControl(config.isFlowControlled()
                ? SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED
                : SerialPort.FLOW_CONTROL_DISABLED);
        applyTimeouts();
    }

    private void applyTimeouts() {
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING,
                timeoutRx, 0);
    }

    /** -1 while the port is not open. */
    public int getPortNum() {
        return port.isOpen() ? 0 : -1;
    }

    public void close() throws IOException {
        if (!port.closePort()) {
            throw new IOException("Unable to close serial port " + config.getPortName());
        }
    }

    public void setDTR(boolean on) throws IOException {
        if (on) {
            port.setDTR();
        } else {
            port.clearDTR();
        }
    }

    public void setRTS(boolean on) throws IOException {
        if (on) {
            port.setRTS();
        } else {
            port.clearRTS();
        }
    }

    public void setTimeoutRx(int milliseconds) {
        timeoutRx = milliseconds;
        applyTimeouts();
    }

    /** Empties the receive FIFO; fails with "rxFlush failed" once the device behind the port is gone. */
    public void rxFlush() throws IOException {
        checkOpen();
        byte[] discard = new byte[256];
        int available;
        while ((available = port.bytesAvailable()) != 0) {
            if (available < 0) {
                throw new IOException("rxFlush failed");
            }
            port.readBytes(discard, Math.min(discard.length, available));
        }
    }

    public void txFlush() throws IOException {
        checkOpen();
    }

    /** Waits until the written bytes have left the output buffer. */
    public void txDrain() throws IOException {
        checkOpen();
        while (port.bytesAwaitingWrite() > 0) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public int txBufCount() throws IOException {
        checkOpen();
        return Math.max(0, port.bytesAwaitingWrite());
    }

    public int rxReadyCount() throws IOException {
        checkOpen();
        return Math.max(0, port.bytesAvailable());
    }

    public void putData(byte[] data) throws IOException {
        checkOpen();
        if (port.writeBytes(data, data.length) != data.length) {
            throw new IOException("Write to " + config.getPortName() + " failed");
        }
    }

    /** One byte of the receive FIFO, or -1 when none arrives within the RX timeout. */
    public int getByte() throws IOException {
        checkOpen();
        byte[] one = new byte[1];
        return port.readBytes(one, 1) == 1 ? one[0] & 0xFF : -1;
    }

    /** Fills the buffer from the receive FIFO within the RX timeout; returns the count read. */
    public int getData(byte[] buffer) {
        int read = 0;
        long end = System.currentTimeMillis() + timeoutRx;
        while (read < buffer.length && port.isOpen()) {
            int available = port.bytesAvailable();
            if (available > 0) {
                byte[] chunk = new byte[Math.min(available, buffer.length - read)];
                int n = port.readBytes(chunk, chunk.length);
                if (n > 0) {
                    System.arraycopy(chunk, 0, buffer, read, n);
                    read += n;
                }
            } else if (System.currentTimeMillis() >= end) {
                break;
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return read;
    }

    private void checkOpen() throws IOException {
        if (!port.isOpen()) {
            throw new IOException("Serial port " + config.getPortName() + " is not open");
        }
    }
}
