/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It tells how many PIDs the PID filter list of a unit holds (UFO 371 TP, UFO 372 TP, UFO 333 MX ...).
 */
package de.zalbenex.usw30.standin;

/**
 * The size of a unit's PID filter list: a read 0x0C {@value #NUMBER} {@code [0]} (the count of "twin 0") is answered
 * with status 0 and the most PIDs the unit filters, {@value #CAPACITY}; the program's PID list lets the user add PIDs
 * up to that.
 */
final class PidTableProtocol {

    /** Number of PIDs of a twin; of twin 0: the most the unit filters */
    static final byte NUMBER = 0x68;

    /** The most PIDs the unit filters */
    private static final int CAPACITY = 100;

    private PidTableProtocol() {
    }

    /**
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request asks for the most PIDs the unit filters
     */
    static boolean isRequest(byte[] payload) {
        return payload.length == 3 && payload[0] == NUMBER && payload[2] == 0;
    }

    /**
     * @return the reply payload to a request for which {@link #isRequest} holds
     */
    static byte[] read() {
        return new byte[] { 0, CAPACITY };
    }
}
