package de.zalbenex.usw30.globalproperties;

/**
 * Kinds of satellite programmes and the LNB settings offered with them, as used by the satellite
 * files, the <code>SatController</code> and the sat controls of the channel units.
 */
public interface ISatelliteConstants {

    /**
     * Kind of a programme; "tv" or "radio" in the satellite files.
     */
    enum MediaType {
        TV,
        Radio
    }

    /**
     * Transmission of a programme; "analogue" or "digital" (DVB-S/S2) in the satellite files.
     */
    enum TransmissionMode {
        Analog,
        Digital
    }

    /**
     * Polarization of a transponder; "H" or "V" in the satellite files.
     */
    enum Polarization {
        Horizontal,
        Vertical
    }

    /**
     * The LNB local oscillator frequencies offered for selection, in MHz and ascending order. The
     * order is kept: old settings store the index of an entry instead of its frequency (0 = 9750,
     * 1 = 10600).
     */
    enum LoFrequency {
        /** Universal LNB, low band. */
        LO_9750(9750),
        /** Universal LNB, high band. */
        LO_10600(10600),
        /** Single band LNB for 11.7 to 12.75 GHz. */
        LO_10750(10750),
        /** Single band LNB for 12.25 to 12.75 GHz. */
        LO_11300(11300);

        private final int frequency;

        LoFrequency(final int frequency) {
            this.frequency = frequency;
        }

        /**
         * @return the oscillator frequency in MHz
         */
        public int getFrequency() {
            return frequency;
        }
    }
}
