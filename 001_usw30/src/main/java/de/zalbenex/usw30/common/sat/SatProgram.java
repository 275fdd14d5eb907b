package de.zalbenex.usw30.common.sat;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;

/**
 * One programme of a satellite file: a <code>Program</code> element together with the media type
 * and transmission mode of the file it was read from. Instances are read-only.
 */
public final class SatProgram {
    private final String name;
    private final String bouquet;
    private final float frequency;
    private final float symbolRate;
    private final int dvbSVersion;
    private final Polarization polarization;
    private final MediaType mediaType;
    private final TransmissionMode transmissionMode;

    /**
     * Creates a programme.
     * 
     * @param name the programme name
     * @param bouquet the bouquet (transponder) name of a digital programme, <code>null</code> for
     *            an analog one
     * @param frequency the satellite frequency in MHz
     * @param symbolRate the symbol rate in kS/s, 0 if unknown
     * @param dvbSVersion the DVB-S version (1 or 2), 0 if unknown
     * @param polarization the polarization
     * @param mediaType TV or radio
     * @param transmissionMode analog or digital
     */
    SatProgram(final String name, final String bouquet, final float frequency, final float symbolRate,
            final int dvbSVersion, final Polarization polarization, final MediaType mediaType,
            final TransmissionMode transmissionMode) {
        this.name = name;
        this.bouquet = bouquet;
        this.frequency = frequency;
        this.symbolRate = symbolRate;
        this.dvbSVersion = dvbSVersion;
        this.polarization = polarization;
        this.mediaType = mediaType;
        this.transmissionMode = transmissionMode;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the bouquet name, <code>null</code> for an analog programme
     */
    public String getBouquet() {
        return bouquet;
    }

    /**
     * @return the satellite frequency in MHz
     */
    public float getFrequency() {
        return frequency;
    }

    /**
     * @return the symbol rate in kS/s, e.g. 27500; 0 if the file gives none
     */
    public float getSymbolRate() {
        return symbolRate;
    }

    /**
     * @return the DVB-S version; 0 if the file gives none
     */
    public int getDvbSVersion() {
        return dvbSVersion;
    }

    public Polarization getPolarization() {
        return polarization;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public TransmissionMode getTransmissionMode() {
        return transmissionMode;
    }
}
