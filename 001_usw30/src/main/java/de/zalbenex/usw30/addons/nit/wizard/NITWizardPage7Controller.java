/*
 * Controls the wizard's export page. init creates one listener object for each browse button, the
 * export button, the save checkboxes and each path field, and attaches them to the
 * ExportWizardPagePanel. dispose detaches those same instances. The listeners read and change the
 * panel through this controller. SaveActionListener calls writeNitFile to produce the NIT file
 * itself. Back, Next and Cancel record the navigation choice in the NIT wizard manager before the
 * wizard controller moves. Cancel also discards the manager's NIT and closes the wizard.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.file.NITFileWriter;
import de.zalbenex.usw30.addons.nit.process.NITMode;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import org.apache.log4j.Logger;

final class NITWizardPage7Controller
  extends AbstractWizardPageController
{
  static final Logger            logger         = Logger.getLogger(NitSourcePageController.class);
  /**
   * The bundle name is the base name followed by the language from the general preferences. It is
   * read once when the class loads, so a later language change is not seen here.
   */
  static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle(
                                                        "de.zalbenex.usw30.i18n.nit" +
                                                                             GeneralPrefs.getInstance().getLanguage());

  /**
   * Each listener is kept in a field so that dispose removes exactly the instance that init added.
   */
  private ActionListener         saveListener;
  private ActionListener         browseFileListener;
  private ActionListener         browsePdfListener;
  private ActionListener         browseLcnListener;
  /**
   * One instance serves all three save checkboxes.
   */
  private ActionListener         resetFieldColorListener;
  private FocusListener          pathFocusListener;
  private FocusListener          pdfFocusListener;
  private FocusListener          xmlFocusListener;



  /**
   * The casts of panel to ExportWizardPagePanel throughout this page and its listeners depend on
   * panel being the object created here.
   */
  protected final AbstractWizardPagePanel createWizardPagePanel()
  {
    return new ExportWizardPagePanel();
  }



  @Override
  public final void dispose()
  {
    // Every removal is guarded by a null check and the field is nulled afterwards. A repeated
    // dispose, or one without a prior init, therefore goes straight to super.dispose().
    if (panel != null)
    {
      if (saveListener != null)
      {
        ((ExportWizardPagePanel) panel).getExportButton().removeActionListener(saveListener);
        saveListener = null;
      }
      if (resetFieldColorListener != null)
      {
        ((ExportWizardPagePanel) panel).getSaveCheckBox().removeActionListener(resetFieldColorListener);
        ((ExportWizardPagePanel) panel).getSavePdfCheckBox().removeActionListener(resetFieldColorListener);
        ((ExportWizardPagePanel) panel).getSaveXmlCheckBox().removeActionListener(resetFieldColorListener);
        resetFieldColorListener = null;
      }
      if (browseFileListener != null)
      {
        ((ExportWizardPagePanel) panel).getBrowseButton().removeActionListener(browseFileListener);
        browseFileListener = null;
      }
      if (browsePdfListener != null)
      {
        ((ExportWizardPagePanel) panel).getPdfBrowseButton().removeActionListener(browsePdfListener);
        browsePdfListener = null;
      }
      if (browseLcnListener != null)
      {
        ((ExportWizardPagePanel) panel).getXmlBrowseButton().removeActionListener(browseLcnListener);
        browseLcnListener = null;
      }
      if (pathFocusListener != null)
      {
        ((ExportWizardPagePanel) panel).getPathField().removeFocusListener(pathFocusListener);
        pathFocusListener = null;
      }
      if (pdfFocusListener != null)
      {
        ((ExportWizardPagePanel) panel).getPdfPathField().removeFocusListener(pdfFocusListener);
        pdfFocusListener = null;
      }
      if (xmlFocusListener != null)
      {
        ((ExportWizardPagePanel) panel).getXmlPathField().removeFocusListener(xmlFocusListener);
        xmlFocusListener = null;
      }
    }
    super.dispose();
  }



  public final String getPageName()
  {
    return "Page07";
  }



  @Override
  public final void init()
  {
    // panel is used immediately after super.init(), so the base init must leave it set.
    super.init();

    saveListener = new SaveActionListener(this);
    ((ExportWizardPagePanel) panel).getExportButton().addActionListener(saveListener);

    resetFieldColorListener = new ResetFieldColorListener(this);
    ((ExportWizardPagePanel) panel).getSaveCheckBox().addActionListener(resetFieldColorListener);
    ((ExportWizardPagePanel) panel).getSavePdfCheckBox().addActionListener(resetFieldColorListener);
    ((ExportWizardPagePanel) panel).getSaveXmlCheckBox().addActionListener(resetFieldColorListener);

    browseFileListener = new BrowseFileListener(this);
    ((ExportWizardPagePanel) panel).getBrowseButton().addActionListener(browseFileListener);

    browsePdfListener = new BrowsePdfListener(this);
    ((ExportWizardPagePanel) panel).getPdfBrowseButton().addActionListener(browsePdfListener);

    browseLcnListener = new BrowseLcnListener(this);
    ((ExportWizardPagePanel) panel).getXmlBrowseButton().addActionListener(browseLcnListener);

    pathFocusListener = new PathFieldFocusListener(this);
    ((ExportWizardPagePanel) panel).getPathField().addFocusListener(pathFocusListener);

    pdfFocusListener = new PdfFieldFocusListener(this);
    ((ExportWizardPagePanel) panel).getPdfPathField().addFocusListener(pdfFocusListener);

    // After the last listener is wired, all three save boxes are unticked, so nothing is written
    // until the user ticks one.
    xmlFocusListener = new XmlFieldFocusListener(this);
    ((ExportWizardPagePanel) panel).getXmlPathField().addFocusListener(xmlFocusListener);

    ((ExportWizardPagePanel) panel).getSaveCheckBox().setSelected(false);
    ((ExportWizardPagePanel) panel).getSavePdfCheckBox().setSelected(false);
    ((ExportWizardPagePanel) panel).getSaveXmlCheckBox().setSelected(false);
  }



  public final void pressedBackButton()
  {
    // Back records false, Next records true and Cancel records null, so the manager's flag can
    // tell the three outcomes apart.
    NITWizardManager.getInstance().setNextPagePressed(false);
    WizardController.getInstance().displayPreviousPage();
  }



  public final void pressedCancelButton()
  {
    // Cancel empties the six info labels and resets the manager's NIT state before the wizard is
    // hidden and disposed.
    NITWizardManager.getInstance().setNextPagePressed(null);
    ((ExportWizardPagePanel) panel).getInfoLabel1().setText("");
    ((ExportWizardPagePanel) panel).getInfoLabel2().setText("");
    ((ExportWizardPagePanel) panel).getInfoLabel3().setText("");
    ((ExportWizardPagePanel) panel).getInfoLabel4().setText("");
    ((ExportWizardPagePanel) panel).getInfoLabel5().setText("");
    ((ExportWizardPagePanel) panel).getInfoLabel6().setText("");
    NITWizardManager.getInstance().setNIT(null);
    NITWizardManager.getInstance().setGeneratedNIT(true);
    NITWizardManager.getInstance().setChangedNIT(false);
    WizardController.getInstance().setVisible(false);
    WizardController.getInstance().dispose();
  }



  public final void pressedNextButton()
  {
    NITWizardManager.getInstance().setNextPagePressed(true);
    WizardController.getInstance().displayNextPage();
  }



  /**
   * Returns true only when the writer reports success. Both a false result and an exception leave
   * an error text in info labels 1 and 2. SaveActionListener then treats those labels as occupied
   * when placing later errors.
   */
  final boolean writeNitFile(File nitFile,
                              NIT  nit)
  {
    boolean wroteFile = false;

    NITMode nitMode = NITWizardManager.getInstance().getNitMode();

    NITFileWriter fileWriter = new NITFileWriter();

    try
    {
      // Bit 0 (value 1) and bit 1 (value 2) of the mode value become the two boolean options. For
      // example, mode value 2 passes false then true, and value 3 passes true twice.
      wroteFile = fileWriter.writeToNitFile(nitFile,
                                             nit,
                                             (nitMode.getNitModeValue() & 1) != 0,
                                             (nitMode.getNitModeValue() & 2) != 0);

      if (!wroteFile)
      {
        ((ExportWizardPagePanel) panel).getInfoLabel1().setText(resourceBundle.getString(
                                                             "nit.wizard.page7.error.write"));
        ((ExportWizardPagePanel) panel).getInfoLabel2().setText("Internal Error");
      }
    }
    catch (Exception exc)
    {
      logger.error("NITWizardPageController6.saveNITFile(...): Writing the NIT file failed: " + nitFile.getAbsolutePath(), exc);
      ((ExportWizardPagePanel) panel).getInfoLabel1().setText(resourceBundle.getString("nit.wizard.page7.error.write"));
      ((ExportWizardPagePanel) panel).getInfoLabel2().setText(exc.getMessage());
      wroteFile = false;
    }

    return wroteFile;
  }



  public final void wasSetVisible()
  {
    // The enable state is refreshed every time the page becomes visible.
    panel.updateEnableState();

    // The read-only label is shown only when accessChannelUnits returns false.
    boolean written = NITWizardManager.getInstance().accessChannelUnits();

    ((ExportWizardPagePanel) panel).getReadOnlyLabel().setVisible(!written);

    panel.getNextButton().requestFocus();
  }



}
