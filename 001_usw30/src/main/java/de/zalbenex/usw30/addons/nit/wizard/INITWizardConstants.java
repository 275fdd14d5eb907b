package de.zalbenex.usw30.addons.nit.wizard;

/**
 * Holds public static constants for the pages.
 *
 */
public interface INITWizardConstants
{
  /**
   * Name of the wizard page 1.
   */
  public static final String NAME_PAGE_1 = "Page01";

  /**
   * Name of the wizard page 2.
   */
  public static final String NAME_PAGE_2 = "Page02";

  /**
   * Name of the wizard page 3.
   */
  public static final String NAME_PAGE_3 = "Page03";

  /**
   * Name of the wizard page 4.
   */
  public static final String NAME_PAGE_4 = "Page04";

  /**
   * Name of the wizard page 5.
   */
  public static final String NAME_PAGE_5 = "Page05";

  /**
   * Name of the wizard page 6.
   */
  public static final String NAME_PAGE_6 = "Page06";

  /**
   * Name of the wizard page 7.
   */
  public static final String NAME_PAGE_7 = "Page07";
}
