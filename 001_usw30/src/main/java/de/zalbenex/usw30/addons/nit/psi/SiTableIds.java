/*
 * Maps each MPEG-2/DVB section table ID the addon knows to a fixed human-readable description, and
 * resolves a raw ID back to its constant. Each constant receives its ID and text in the
 * constructor. getId and getDescription expose those values. toString joins the description with
 * the hex-formatted ID for display. The static getTableForId scans every constant to resolve a
 * parsed ID and returns null for IDs that have no constant.
 */
package de.zalbenex.usw30.addons.nit.psi;

import de.zalbenex.common.java5.utils.HexCodeUtility;

//**********************************************************************************************************************
/**
 * This enum contains all relevant MPEG2 SI table ID values and their textual description.
 */
public enum SiTableIds {

  // **************************************************************************
  // ENUM ENTRIES
  // **************************************************************************

  PROGRAM_ASSOCIATION                 (0x00, "program association"),
  CONDITIONAL_ACCESS                  (0x01, "conditional access"),
  PROGRAM_MAP                         (0x02, "program map"),
  TS_DESCRIPTION                      (0x03, "transport stream description"),

  /**
   * IDs 0x04 to 0x3F have no constant, so getTableForId returns null for any of them.
   */
  NIT_ACTUAL                          (0x40, "network information - actual network"),
  NIT_OTHER                           (0x41, "network information - other network"),

  /**
   * The gap from 0x43 to 0x45 has no constant, and neither do 0x47 to 0x49 before the bouquet
   * entry or 0x4B to 0x4D after it.
   */
  SERVICE_DESCRIPTION_ACTUAL          (0x42, "service description - actual TS"),
  SERVICE_DESCRIPTION_OTHER           (0x46, "service description - other TS"),

  BOUQUET_ASSOCIATION                 (0x4A, "bouquet association"),

  EVENT_INFORMATION_ACTUAL_PRESENT_FOLLOW ( 0x4E, "event information - actual TS - present/following"),
  EVENT_INFORMATION_OTHER_PRESENT_FOLLOW ( 0x4F, "event information - other TS - present/following"),
  /**
   * The actual-TS schedule constants run from 0x50 to 0x5F, and the hex digit in each name and
   * description equals the low nibble of its ID; for example SCHEDULEA is 0x5A.
   */
  EVENT_INFORMATION_ACTUAL_SCHEDULE0     ( 0x50, "event information - actual TS - schedule (0)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE1     ( 0x51, "event information - actual TS - schedule (1)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE2     ( 0x52, "event information - actual TS - schedule (2)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE3     ( 0x53, "event information - actual TS - schedule (3)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE4     ( 0x54, "event information - actual TS - schedule (4)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE5     ( 0x55, "event information - actual TS - schedule (5)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE6     ( 0x56, "event information - actual TS - schedule (6)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE7     ( 0x57, "event information - actual TS - schedule (7)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE8     ( 0x58, "event information - actual TS - schedule (8)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULE9     ( 0x59, "event information - actual TS - schedule (9)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULEA     ( 0x5A, "event information - actual TS - schedule (A)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULEB     ( 0x5B, "event information - actual TS - schedule (B)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULEC     ( 0x5C, "event information - actual TS - schedule (C)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULED     ( 0x5D, "event information - actual TS - schedule (D)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULEE     ( 0x5E, "event information - actual TS - schedule (E)"),
  EVENT_INFORMATION_ACTUAL_SCHEDULEF     ( 0x5F, "event information - actual TS - schedule (F)"),

  /**
   * The other-TS schedule block repeats that pattern from 0x60 to 0x6F; for example SCHEDULE3 is
   * 0x63.
   */
  EVENT_INFORMATION_OTHER_SCHEDULE0      (0x60, "event information - other TS - schedule (0)"),
  EVENT_INFORMATION_OTHER_SCHEDULE1      (0x61, "event information - other TS - schedule (1)"),
  EVENT_INFORMATION_OTHER_SCHEDULE2      (0x62, "event information - other TS - schedule (2)"),
  EVENT_INFORMATION_OTHER_SCHEDULE3      (0x63, "event information - other TS - schedule (3)"),
  EVENT_INFORMATION_OTHER_SCHEDULE4      (0x64, "event information - other TS - schedule (4)"),
  EVENT_INFORMATION_OTHER_SCHEDULE5      (0x65, "event information - other TS - schedule (5)"),
  EVENT_INFORMATION_OTHER_SCHEDULE6      (0x66, "event information - other TS - schedule (6)"),
  EVENT_INFORMATION_OTHER_SCHEDULE7      (0x67, "event information - other TS - schedule (7)"),
  EVENT_INFORMATION_OTHER_SCHEDULE8      (0x68, "event information - other TS - schedule (8)"),
  EVENT_INFORMATION_OTHER_SCHEDULE9      (0x69, "event information - other TS - schedule (9)"),
  EVENT_INFORMATION_OTHER_SCHEDULEA      (0x6A, "event information - other TS - schedule (A)"),
  EVENT_INFORMATION_OTHER_SCHEDULEB      (0x6B, "event information - other TS - schedule (B)"),
  EVENT_INFORMATION_OTHER_SCHEDULEC      (0x6C, "event information - other TS - schedule (C)"),
  EVENT_INFORMATION_OTHER_SCHEDULED      (0x6D, "event information - other TS - schedule (D)"),
  EVENT_INFORMATION_OTHER_SCHEDULEE      (0x6E, "event information - other TS - schedule (E)"),
  EVENT_INFORMATION_OTHER_SCHEDULEF      (0x6F, "event information - other TS - schedule (F)"),

  TIME_DATE                           (0x70, "time date"),
  RUNNING_STATUS                      (0x71, "running status"),
  STUFFING                            (0x72, "stuffing"),
  TIME_OFFSET                         (0x73, "time offset"),
  APPLICATION_INFORMATION             (0x74, "application information"),
  CONTAINER                           (0x75, "container"),
  RELATED_CONTENT                     (0x76, "related content"),
  CONTENT_IDENTIFIER                  (0x77, "content indentifier"),
  MPE_FEC                             (0x78, "MPE-FEC"),
  RESOLUTION_NOTIFICATION             (0x79, "resolution notification"),
  /**
   * IDs 0x7A to 0x7D have no constant.
   */
  DISCONTINUITY_INFORMATION           (0x7E, "discontinuity information"),
  SELECTION_INFORMATION               (0x7F, "selection information");




  // **************************************************************************
  // MEMBERS
  // **************************************************************************

  private int tableId;
  private String description;



  // **************************************************************************
  // METHODS
  // **************************************************************************

  /**
   * Constructs an SiTableId enum incl. id and description.
   */
  SiTableIds(int tableId, String description) {
    // Only this constructor assigns the two fields and no setter exists, so each constant's ID and
    // text stay fixed for the life of the program.
    this.tableId = tableId;
    this.description = description;
  }

  /**
   * Returns the id/ tag for this table entry.
   */
  public final int getId() {
    // Returns the raw numeric ID, for example 0x4E (78) for
    // EVENT_INFORMATION_ACTUAL_PRESENT_FOLLOW. This is the value getTableForId compares against.
    return tableId;
  }

  /**
   * Returns the descriptive string that is associated with this enum entry.
   */
  public final String getDescription() {
    return description;
  }

  /**
   * Returns the description followed by the table id in hex notation.
   */
  @Override
  public final String toString() {
    // Builds the display text: the description, a space, then the ID as rendered by HexCodeUtility
    // with the arguments 2 and true, in parentheses. Any string concatenation or printing of a
    // constant goes through here instead of the enum name.
    return description + " (" + HexCodeUtility.toString(tableId, 2, true) + ")";
  }

  /**
   * Returns the SiTableId with the given table id or null, if no table exists with this table id.
   */
  public static SiTableIds getTableForId(int tableId) {
    // values() returns a new array of all constants in declaration order, so each call allocates
    // and then scans linearly. Every ID in the list is distinct, so the first match is the only
    // one.
    SiTableIds[] availableEnums = SiTableIds.values();
    for (int i = 0; i < availableEnums.length; i++) {
      // Matches on the stored ID only; for example 0x42 yields SERVICE_DESCRIPTION_ACTUAL and 0x46
      // yields SERVICE_DESCRIPTION_OTHER.
      if (availableEnums[i].getId() == tableId) {
        return availableEnums[i];
      }
    }

    // Reached for any ID without a constant, such as 0x43 or a negative value, so callers get null
    // rather than an exception and must check for it.
    return null;
  }

}
