/*
 * Receives datagrams on the manager's multicast socket in a background loop and queues those whose
 * receiver field matches the manager's time stamp, acknowledging each data packet (control 0) at
 * once with a control-1 packet. The manager drains the queue from its own thread: by sequence
 * number through takePacket, or in arrival order through hasPackets and nextPacket. It calls clear
 * before each send and shutdown when it closes. The synchronized list is the only state the two
 * threads share.
 */
package de.zalbenex.usw30.comm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <code>ReaderThread</code> reads UDP packets from the socket.
 */
final class ReaderThread
    extends Thread
    {
    // *********************************************************************************************
    // *** Private Attributes
    // *********************************************************************************************
    /** list of packets */
    private final List packets = Collections.synchronizedList(new ArrayList());

    /** stopped flag */
    private volatile boolean stopped = false;

    /** owning network manager */
    private UdpNetworkManager manager;

    // *********************************************************************************************
    // *** Constructors
    // *********************************************************************************************
    public ReaderThread(UdpNetworkManager manager)
        {
        // The manager must have assigned its socket before start; if it is still null, run returns
        // at once without receiving anything.
        super("UDP network manager reader thread");
        this.manager = manager;
        }

    // *********************************************************************************************
    // *** Thread Implementation
    // *********************************************************************************************
    public final void run()
        {
        // One 300-byte buffer is reused for every receive; getLength, not the buffer size, bounds
        // what parse reads.
        DatagramPacket packet = new DatagramPacket(new byte[300], 300, manager.multicastAddress, 9314);
        // The loop ends after shutdown sets stopped or once the manager has nulled its socket;
        // closing the socket makes a blocked receive throw, which wakes the thread so it can see
        // the flag.
        while ((!stopped) && (manager.socket != null))
            {
            try
                {
                manager.socket.receive(packet);
                // A packet that arrives while shutdown is running is dropped, so nothing is queued
                // after clear.
                if (!stopped)
                    {
                    // Only handle packets carrying our own time stamp
                    UdpPacket p = UdpPacket.parse(packet.getData(), packet.getLength());
                    // Packets of other sessions in the same multicast group carry a different
                    // receiver and are ignored; arraysEqual also counts two null arrays as equal.
                    if (arraysEqual(manager.timeStamp, p.receiver))
                        {
                        // Analyze type
                        if (p.control == 0)
                            {
                            // Send acknowledge
                            UdpPacket ack = new UdpPacket(p.sender, p.receiver, p.number, (byte) 1, null);
                            // The acknowledge reuses the received sender, receiver and number so
                            // the peer can pair it with its own send; a failed send is only logged
                            // and the packet is still queued.
                            DatagramPacket outPacket = new DatagramPacket(new byte[300], 300, manager.multicastAddress, 9314);
                            outPacket.setData(ack.toBytes());
                            try
                                {
                                manager.socket.send(outPacket);
                                }
                            catch (IOException e)
                                {
                                UdpNetworkManager.logger.error("ReaderThread.sendAcknowledge(...): Sending the acknowledge packet failed!", e);
                                }
                            }

                        // Add packet to list
                        packets.add(p);
                        }
                    }
                }
            catch (IOException e)
                {
                // After shutdown an exception is the expected result of the socket being closed,
                // so it is not logged.
                if (!stopped)
                    {
                    UdpNetworkManager.logger.error("UdpNetworkManager.ReaderThread.run(...): Exception while reading from socket!", e);
                    }
                }
            }
        }

    // *********************************************************************************************
    // *** Private Static Methods
    // *********************************************************************************************
    private static boolean arraysEqual(byte[] a, byte[] b)
        {
        // Two nulls are equal, a single null is not, otherwise the length and every byte must
        // match; for example {1,2} against {1,2,0} gives false.
        if (a == null)
            {
            if (b == null)
                {
                return true;
                }
            else
                {
                return false;
                }
            }
        else
            {
            if (b == null)
                {
                return false;
                }
            }

        if (a.length != b.length)
            {
            return false;
            }
        for (int i = 0; i < a.length; i++)
            {
            if (a[i] != b[i])
                {
                return false;
                }
            }
        return true;
        }

    // *********************************************************************************************
    // *** Public Methods
    // *********************************************************************************************
    /**
     * Check packet list.
     * 
     * Is there any packet enqueued?
     */
    public final boolean hasPackets()
        {
        if (packets.isEmpty() == false)
            {
            return true;
            }
        else
            {
            return false;
            }
        }

    /**
     * Returns the next packet of the list.
     * 
     * Notice that this packets is removed from the list.
     */
    public final UdpPacket nextPacket()
        {
        UdpPacket result;
        // Returns null on an empty queue, otherwise removes the oldest packet whatever its number
        // or control.
        if (packets.isEmpty())
            {
            result = null;
            }
        else
            {
            result = (UdpPacket) packets.remove(0);
            }
        return result;
        }

    /**
     * Returns the next packet of the list with the specified sequence number.
     * 
     * Notice that this packets is removed from the list.
     */
    public final UdpPacket takePacket(int sequence)
        {
        // Iterating a synchronized list needs its own lock held, or a concurrent add from run
        // could break the iterator. Only the first packet with the number is removed; null means
        // none has arrived yet.
        synchronized (packets)
            {
            for (Iterator i = packets.iterator(); i.hasNext();)
                {
                UdpPacket p = (UdpPacket) i.next();
                if (p.number == sequence)
                    {
                    // Found!
                    i.remove();
                    return p;
                    }
                }
            }
        return null;
        }

    public final void clear()
        {
        synchronized (packets)
            {
            packets.clear();
            }
        }

    /**
     * Setting the flag before clearing keeps run from queueing more packets; the thread itself
     * ends only when receive returns or fails, which closing the socket triggers.
     */
    public final void shutdown()
        {
        // Stop the reader thread
        stopped = true;
        clear();
        }

    }
