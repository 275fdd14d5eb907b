package de.zalbenex.usw30.common;

/**
 * Enumeration of TV standards (used for identification), i. e. DVB-T or DVB-C.
 * This may be required for unit-specific behavior.
 * 
 */
public enum TvStandards {
    STD_BG("STD_BG"), STD_DK("STD_DK"), STD_M("STD_M"), STD_I("STD_I"), DVBC("DVBC"), DVBT("DVBT"), DVBT_EQ_B(
        "DVBT_EQ_B"), DVBT_EQ_D("DVBT_EQ_D");

    private final String id;

    private TvStandards(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    /**
     * Exact, case-sensitive match on getId. Returns null for a null or unmatched id instead of
     * throwing.
     */
    public static TvStandards getStandard(String id) {
        if (id != null) {
            TvStandards[] tstds = values();
            for (int i = 0; i < tstds.length; i++) {
                if (tstds[i].getId().equals(id)) {
                    return tstds[i];
                }
            }
        }
        return null;
    }
}
