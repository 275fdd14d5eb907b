package de.zalbenex.usw30.common;

/** Keys under which the parameters of a unit are registered in <code>TranscoderListUtil</code>. */
public enum TranscoderListUtil$PARAMETER {
    /**
     * Callers read the counts as Byte, SID_* as Short, INPUT_FREQ as Float and LO_FREQ as Integer.
     */
    SAT_ID, INPUT_FREQ, LO_FREQ, TV_RADIO_MODE, NUM_TV_PROGRAMS, NUM_RADIO_PROGRAMS, NUM_TV_LANGS, NUM_RADIO_LANGS, CURRENT_PROGRAM, SID_TV, SID_RADIO, CURRENT_LANG, TELETEXT_SUBTILE_SWITCH, DVB_SUBTILE_SWITCH, CURRENT_TELETEXT_SUBTITLE, CURRENT_DVB_SUBTITLE, NUM_TELETEXT_SUBTITLE_LANGS, NUM_DVB_SUBTITLE_LANGS
}
