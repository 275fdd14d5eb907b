package de.zalbenex.usw30.comm;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.CRC16;

/**
 * Wire layout: bytes 0-10 receiver, 11-21 sender, 22-25 number, 26 control, 27-30 size, 31-32
 * CRC16 over bytes 0-30, then size data bytes. A packet without data is exactly 33 bytes long.
 */
final class UdpPacket {
    /** 
     * Empfaenger: 11 Byte ASCII
     * z.B.:
     * new byte[] { 0x53, 0x30, 0x30, 0x31, 0x30, 0x36, 0x35, 0x30, 0x31, 0x31, 0x30 }
     */
    byte[] receiver;
    
    /** 
     * Sender: 11 Byte ASCII
     * z.B.:
     * new byte[] { 0x53, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x31, 0x30, 0x31 }
     */
    byte[] sender;

    /** Packetnummer: 4 Byte HEX */
    int number;

    /** Steuerbetrag: 1 Byte HEX */
    byte control;
    
    /** Daten-Groesse: 4 Byte HEX */
    private int size;
    
    /** CRC16: 2 Byte HEX */
    private byte[] crc;
    
    /** Daten in Bytes */
    byte[] data;
        
    /** 
     * default-Konstruktor
     */
    public UdpPacket() {
    }
    
    /** 
     * @param receiver Empfaenger: 11 Byte ASCII z.B.: new byte[] { 0x53, 0x30, 0x30, 0x31, 0x30, 0x36, 0x35, 0x30, 0x31, 0x31, 0x30 }
     * @param sender Sender: 11 Byte ASCII z.B.: new byte[] { 0x53, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x31, 0x30, 0x31 }
     * @param number Packetnummer: 4 Byte HEX
     * @param control Steuerbetrag: 1 Byte HEX
     * @param data Daten in Bytes
     */
    public UdpPacket(final byte[] receiver, final byte[] sender, final int number, final byte control, final byte[] data) {
        this();
        this.receiver = receiver;
        this.sender = sender;
        this.number = number;
        this.control = control;
        // Here size always mirrors data.length, so toBytes never copies past the end of data.
        this.size = (data == null) ? 0 : data.length;
        this.data = data;
    }

    /** 
     * Wandelt {@link UdpPacket} in {@link Byte []} um.
     * @return {@link Byte []}
     */
    public final byte[] toBytes() {
        //Header und CRC:
        byte[] headerBytes = new byte[31];
        // A non-null receiver or sender must hold at least 11 bytes; only the first 11 are copied.
        // A null one leaves its 11 bytes zero.
        if (this.receiver != null) {
            System.arraycopy(receiver, 0, headerBytes, 0, 11);
        }
        if (this.sender != null) {
            System.arraycopy(sender, 0, headerBytes, 11, 11);
        }
        // Number and size are written little-endian: number 0x01020304 becomes bytes 04 03 02 01
        // at offsets 22 to 25.
        headerBytes[22] = (byte) (this.number);
        headerBytes[23] = (byte) (this.number >> 8);
        headerBytes[24] = (byte) (this.number >> 16);
        headerBytes[25] = (byte) (this.number >>> 24);
        headerBytes[26] = this.control;
        headerBytes[27] = (byte) (this.size);
        headerBytes[28] = (byte) (this.size >> 8);
        headerBytes[29] = (byte) (this.size >> 16);
        headerBytes[30] = (byte) (this.size >>> 24);
        // The copy below relies on addCRC16 returning the 31 header bytes followed by the two CRC
        // bytes. The crc field is refreshed on every call.
        headerBytes = CRC16.addCRC16(headerBytes);
        crc = new byte[2];
        System.arraycopy(headerBytes, 31, crc, 0, 2);
        
        //Sende-Daten:
        if ((data == null) || (data.length == 0) || (this.size == 0)) {
            // With no payload, the 33-byte header array itself is returned.
            return headerBytes;
        } else {
            // For example, size 5 gives a 38-byte packet.
            byte[] sendData = new byte[33 + this.size];
            System.arraycopy(headerBytes, 0, sendData, 0, 33);
            System.arraycopy(data, 0, sendData, 33, this.size);
            return sendData;
        }
    }
    
    /** 
     * Erzeugt aus {@link Byte []} ein {@link UdpPacket} Objekt.
     * @param packet Byte Daten
     * @param length Anzahl der relevanten Bytes
     * @return {@link UdpPacket} Objekt oder <code>null</code>, wenn der Header oder die Daten fehlerhaft sind
     */
    public static UdpPacket parse(final byte[] packet, final int length) {
        //Daten vorhanden mit mindestens 33 Bytes (gehe von einem ordnungsgemaessem leeren Packet aus)?
        if ((packet == null) || (packet.length < 33) || (length < 33)) {
            // Fewer than 33 bytes cannot hold even an empty packet. Both packet.length and the
            // count of valid bytes must cover the header.
            UdpNetworkManager.logger.error("UdpPacket.parse(...): Unable to parse UDP packet! No data or corrupted header!");
            return null;
        }
        
        //Header und CRC16 ermitteln und ueberpruefen:
        byte[] header = new byte[33];
        // Only the 33 header bytes are CRC-checked; the payload is not part of this check.
        System.arraycopy(packet, 0, header, 0, header.length);
        if (CRC16.checkCRC16(header) == false) {
            UdpNetworkManager.logger.error("UdpPacket.parse(...): CRC verification failed!");
            return null;
        }
        
        UdpPacket udpPacket = new UdpPacket();
        udpPacket.receiver = new byte[11];
        System.arraycopy(packet, 0, udpPacket.receiver, 0, 11);
        udpPacket.sender = new byte[11];
        System.arraycopy(packet, 11, udpPacket.sender, 0, 11);
        // The masks undo Java's byte sign extension. Without & 0x000000ff, a byte 0xFF at offset
        // 22 would read as -1 and set all 32 bits.
        udpPacket.number = ((packet[25] << 24) & 0xff000000)
                         | ((packet[24] << 16) & 0x00ff0000)
                         | ((packet[23] << 8) & 0x0000ff00)
                         | (packet[22] & 0x000000ff);
        udpPacket.control = packet[26];
        // A top size byte of 0x80 or more yields a negative size, which the check below rejects.
        udpPacket.size = ((packet[30] << 24) & 0xff000000)
                       | ((packet[29] << 16) & 0x00ff0000)
                       | ((packet[28] << 8) & 0x0000ff00)
                       | (packet[27] & 0x000000ff);
        udpPacket.crc = new byte[2];
        System.arraycopy(packet, 31, udpPacket.crc, 0, 2);
        
        //Sind genug Daten vorhanden?
        if ((udpPacket.size < 0) || ((packet.length - 33) < udpPacket.size) || ((length - 33) < udpPacket.size)) {
            UdpNetworkManager.logger.error("UdpPacket.parse(...): Unable to parse UDP packet! Data corrupted!");
            return null;
        }
        // Size must fit both packet.length and length. Only the first 33 + size bytes are used,
        // and any trailing bytes are ignored.
        udpPacket.data = new byte[udpPacket.size];
        System.arraycopy(packet, 33, udpPacket.data, 0, udpPacket.size);
        
        return udpPacket;
    }
    
    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("receiver: ")
          .append(ASCIICodeUtility.toString(receiver))
          .append(", sender: ")
          .append(ASCIICodeUtility.toString(sender))
          .append(", number: ")
          .append(number)
          .append(", control: ")
          .append((control & 0xff))
          .append(", size: ")
          .append(size);
        // Control is printed unsigned, from 0 to 255. Data is listed only for a positive size.
        if (size > 0) {
            sb.append(", data: ")
              .append(HexCodeUtility.toString(data));
        }
        return sb.toString();
    }
}
