/*
 * Maps one-byte SI descriptor IDs to enum constants with readable descriptions, so the PSI reader
 * can turn an ID read from the stream into a type to branch on and to log. Each constant stores
 * its ID and description, and toString joins the two. getDescriptorForId does the reverse lookup
 * and returns null for IDs with no constant.
 */
package de.zalbenex.usw30.addons.nit.psi;

import de.zalbenex.common.java5.utils.HexCodeUtility;

/**
 * SI descriptor types with their IDs and descriptions.
 */
public enum SiDescriptorIds {

    /**
     * IDs run from 0x40 through 0x7C without gaps, then 0x7F and 0x83. No two constants share an
     * ID, so a lookup matches at most one constant.
     */
    NETWORK_NAME(0x40, "network name"),
    SERVICE_LIST(0x41, "service list"),
    STUFFING(0x42, "stuffing"),
    SAT_DELIVERY_SYSTEM(0x43, "satellite delivery system"),
    CABLE_DELIVERY_SYSTEM(0x44, "cable delivery system"),
    VBI_data(0x45, "VBI data"),
    VBI_TELETEXT(0x46, "VBI teletext"),
    BOUQUET_NAME(0x47, "bouquet name"),
    SERVICE(0x48, "service"),
    COUNTRY_AVAILABILITY(0x49, "country availablity"),
    LINKAGE(0x4A, "linkage"),
    NVOD_REFERENCE(0x4B, "NVOD reference"),
    TIME_SHIFTED_SERVICE(0x4C, "time shifted service"),
    SHORT_EVENT(0x4D, "short event"),
    EXTENDED_EVENT(0x4E, "extended event"),
    TIME_SHIFTED_EVENT(0x4F, "time shifted event"),
    COMPONENT(0x50, "component"), MOSAIC(0x51, "mosaic"), STREAM_IDENTIFIER(0x52, "stream indetifier"),
    CA_IDENTIFIER(0x53, "CA identifier"), CONTENT(0x54, "content"),
    PARENTAL_RATING(0x55, "parental rating"), TELETEXT(0x56, "teletext"), TELEPHONE(0x57, "telephone"),
    LOCAL_TIME_OFFSET(0x58, "local time offset"), SUBTITLING(0x59, "subtitling"),
    TERRESTRIAL_DELIVERY_SYSTEM(0x5A, "terrestrial delivery system"), MULTILINGUAL_NETWORK_NAME(0x5B,
            "multilingual network name"), MULTILINGUAL_BOUQUET_NAME(0x5C, "multilingual bouquet name"),
    MULTILINGUAL_SERVICE_NAME(0x5D, "multilingual service name"), MULTILINGUAL_COMPONENT(0x5E, "multilingual component"),
    PRIVATE_DATA_SPECIFIER(0x5F, "private data specifier"), SERVICE_MOVE(0x60, "service move"),
    SHORT_SMOOTHING_BUFFER(0x61, "short smoothing buffer"), FREQUENCY_LIST(0x62, "frequency list"),
    PARTIAL_TS(0x63, "partial transport stream"), DATA_BROADCAST(0x64, "data broadcast"), SCRAMBLING(0x65, "scrambling"),
    DATA_BROADCAST_ID(0x66, "data broadcast ID"), TS(0x67, "transport stream"), DSNG(0x68, "DSNG"),
    PDC(0x69, "PDC"), AC3(0x6A, "AC-3"), ANCILLARY_DATA(0x6B, "ancillary data"), CELL_LIST(0x6C, "cell list"),
    CELL_FREQUENCY_LINK(0x6D, "cell frequency link"), ANNOUNCEMENT_SUPPORT(0x6E, "announcement support"),
    APPLICATION_SIGNALING(0x6F, "application signaling"), ADAPTATION_FIELD_DATA(0x70, "adaptation field data"),
    SERVICE_IDENTIFIER(0x71, "service identifier"), SERVICE_AVAILABILITY(0x72, "service availability"),
    DEFAULT_AUTHORITY(0x73, "default authority"), RELATED_CONTENT(0x74, "related content"), TVA_ID(0x75, "TVA id"),
    CONTENT_IDENTIFIER(0x76, "content identifier"), TIME_SLICE_FEC_IDENTIFIER(0x77, "time slice FEC identifier"),
    ECM_REPETITION_RATE(0x78, "ECM repetition rate"), S2_SAT_DELIVERY_SYSTEM(0x79, "S2 satellite delivery system"),
    ENHANCED_AC3(0x7A, "enhanced AC-3"), DTS(0x7B, "DTS"), AAC(0x7C, "AAC"), EXTENSION(0x7F, "extension"),

    /** Private descriptor for the logical channel (Nordig). */
    NORDIG_LOGIC_CHANNEL(0x83, "logic channel");

    private int id;

    private String description;

    /**
     * Both fields are set only here, and no member changes them afterwards.
     */
    private SiDescriptorIds(final int a_id, final String a_description) {
        id = a_id;
        description = a_description;
    }

    public final int getId() {
        return (id);
    }

    public final String getDescription() {
        return (description);
    }

    @Override
    public final String toString() {
        // The reader uses this text in its log lines for each descriptor it finds: the description
        // followed by the ID, formatted by HexCodeUtility, in parentheses.
        return (getDescription() + " (" + HexCodeUtility.toString(id, 2, true) + ")");
    }

    /** Returns the descriptor type with the given ID or null if there is no such descriptor type. */
    public static SiDescriptorIds getDescriptorForId(final int a_id) {
        // Linear scan over values(), which builds a new array on every call; because IDs are
        // unique, the first match is the only one. IDs such as 0x7D or 0x80 return null, and the
        // reader treats that as an unknown descriptor and stops parsing the section.
        final SiDescriptorIds[] allDescriptors = SiDescriptorIds.values();
        for (int i = 0; i < allDescriptors.length; i++) {
            if (allDescriptors[i].getId() == a_id) {
                return (allDescriptors[i]);
            }
        }
        return (null);
    }
}
