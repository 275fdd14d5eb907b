package de.zalbenex.usw30.common.sat;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A satellite with its programmes, read from one satellite file and possibly merged with further
 * files of the same satellite (see {@link #merge(Satellite)}). The programmes are kept in four
 * lists, one per transmission mode and media type. Satellites sort by display name; the display
 * name is also their text in combo boxes.
 */
public final class Satellite implements Comparable<Satellite> {
    private static final SatDateComparator DATE_COMPARATOR = new SatDateComparator();

    private final String name;
    private final String orientation;
    private final String position;
    private final File source;
    private final MediaType rawMediaType;
    private final TransmissionMode rawTransmissionMode;
    private final List<Short> ids = new ArrayList<Short>(2);
    private String date;

    /** The program lists, indexed by {@link #listIndex(TransmissionMode, MediaType)}. */
    private final List<List<SatProgram>> programLists = new ArrayList<List<SatProgram>>(4);

    /**
     * Creates a satellite without programmes.
     * 
     * @param name the satellite name, e.g. "Astra 1"; files with equal names are merged
     * @param position the orbital position in degrees, e.g. "19.2"
     * @param orientation "E" or "W"
     * @param date the date the file was written, as written in the file
     * @param source the file the programmes were converted from
     * @param mediaType the media type of the file's programmes
     * @param transmissionMode the transmission mode of the file's programmes
     * @param ids the satellite IDs, the first one first
     */
    Satellite(final String name, final String position, final String orientation, final String date,
            final File source, final MediaType mediaType, final TransmissionMode transmissionMode,
            final List<Short> ids) {
        this.name = name;
        this.position = position;
        this.orientation = orientation;
        this.date = date;
        this.source = source;
        this.rawMediaType = mediaType;
        this.rawTransmissionMode = transmissionMode;
        this.ids.addAll(ids);
        for (int i = 0; i < 4; i++) {
            programLists.add(new ArrayList<SatProgram>());
        }
    }

    private static int listIndex(final TransmissionMode mode, final MediaType mediaType) {
        return mode.ordinal() * 2 + mediaType.ordinal();
    }

    /**
     * Adds a programme to the list of its transmission mode and media type.
     */
    void addProgram(final SatProgram program) {
        programLists.get(listIndex(program.getTransmissionMode(), program.getMediaType())).add(program);
    }

    /**
     * Adds the programmes and the IDs of another file of this satellite. The later of the two
     * dates is kept.
     * 
     * @param other the satellite read from another file
     */
    public void merge(final Satellite other) {
        for (int i = 0; i < programLists.size(); i++) {
            programLists.get(i).addAll(other.programLists.get(i));
        }
        for (final Short id : other.ids) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        if (DATE_COMPARATOR.compare(other.date, date) > 0) {
            date = other.date;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * @return name and position, e.g. "Astra 1 (19.2°E)"
     */
    public String getDisplayName() {
        return name + " (" + position + "\u00b0" + orientation + ")";
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPosition() {
        return position;
    }

    /**
     * @return the date the (newest) file was written, as written in the file
     */
    public String getDate() {
        return date;
    }

    /**
     * @return the file the programmes of the first file were converted from
     */
    public File getSource() {
        return source;
    }

    /**
     * @return the media type given in the first file, whatever files were merged in
     */
    public MediaType getRawMediaType() {
        return rawMediaType;
    }

    /**
     * @return the transmission mode given in the first file, whatever files were merged in
     */
    public TransmissionMode getRawTransmissionMode() {
        return rawTransmissionMode;
    }

    /**
     * @return the IDs of this satellite (<code>Short</code>), never empty
     */
    public List<Short> getIds() {
        return ids;
    }

    public Short getFirstId() {
        return ids.get(0);
    }

    /**
     * @return all four program lists; empty lists included
     */
    public List<List<SatProgram>> getProgramLists() {
        return programLists;
    }

    /**
     * @return the programmes of the given transmission mode and media type
     */
    public List<SatProgram> getProgramList(final TransmissionMode mode, final MediaType mediaType) {
        return programLists.get(listIndex(mode, mediaType));
    }

    public boolean hasPrograms(final TransmissionMode mode, final MediaType mediaType) {
        return !getProgramList(mode, mediaType).isEmpty();
    }

    /**
     * Returns a new map from the frequency (<code>Float</code>, MHz) of each digital transponder
     * of the given media type to its bouquet name. Where several bouquets share a frequency, the
     * first one in list order is kept.
     * 
     * @param mediaType TV or radio
     * @return a new map the caller may change
     */
    public Map<Float, String> getTransponderMap(final MediaType mediaType) {
        final Map<Float, String> transponders = new HashMap<Float, String>();
        for (final SatProgram program : getProgramList(TransmissionMode.Digital, mediaType)) {
            if (!transponders.containsKey(program.getFrequency())) {
                transponders.put(program.getFrequency(), program.getBouquet());
            }
        }
        return transponders;
    }

    @Override
    public int compareTo(final Satellite other) {
        return getDisplayName().compareTo(other.getDisplayName());
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
