/*
 * Builds and updates the export page of the NIT wizard. The page is a white grid-bag form with
 * three save sections: a main file, a PDF file and an XML file. Each section has a save checkbox,
 * a path field, a browse button and an overwrite checkbox, and an export button and six info
 * labels follow them. The base page panel calls createMainPanel, and public getters expose the
 * controls; no listeners are attached here. updateEnableState reads those controls, so it must run
 * after createMainPanel. It enables each path and browse pair from its checkbox, shows an
 * overwrite box only when the typed path already exists, and shows the PDF and XML sections only
 * when the wizard manager reports isProcessLcn.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * This class implements the view component for the export page of the NIT
 * wizard.
 */
final class ExportWizardPagePanel extends AbstractWizardPagePanel {

  /**
   * The resource bundle
   */
  private static final ZalbenexResourceBundle resources = ZalbenexResourceBundle
      .createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

  /**
   * Buttons and checkboxes of the three save sections; they are assigned only in createMainPanel,
   * so their getters return null until it has run.
   */
  private JButton exportButton;
  private JButton browseButton;
  private JButton pdfBrowseButton;
  private JButton xmlBrowseButton;
  private JCheckBox overwriteCheckBox;
  private JCheckBox overwritePdfCheckBox;
  private JCheckBox overwriteXmlCheckBox;
  private JCheckBox saveCheckBox;
  private JCheckBox savePdfCheckBox;
  private JCheckBox saveXmlCheckBox;

  /**
   * The six info labels are created with the instance, so their getters return usable, initially
   * empty labels even before createMainPanel; they sit in pairs of rows below the export button.
   */
  private final JLabel infoLabel1 = new JLabel();
  private final JLabel infoLabel2 = new JLabel();
  
  private final JLabel infoLabel3 = new JLabel();
  private final JLabel infoLabel4 = new JLabel();
  
  private final JLabel infoLabel5 = new JLabel();
  private final JLabel infoLabel6 = new JLabel();
  
  /**
   * Heading above the PDF section; updateEnableState shows and hides it together with the PDF
   * controls.
   */
  private JLabel pathLabel;
  
  /**
   * Heading above the XML section; updateEnableState shows and hides it together with the XML
   * controls.
   */
  private JLabel xmlLabel;

  /**
   * Label placed left of the export button in the same row.
   */
  private JLabel readOnlyLabel;

  /**
   * Path of the main file; updateEnableState tests whether it names an existing file to decide if
   * the overwrite checkbox is shown.
   */
  private JTextField pathField;
  
  /**
   * Path of the PDF file, checked for existence the same way when the PDF section is active.
   */
  private JTextField pdfPathField;
  
  /**
   * Path of the XML file, checked for existence the same way when the XML section is active.
   */
  private JTextField xmlPathField;

  /**
   * Default constructor
   */
  public ExportWizardPagePanel() {
    // Passes the wizard image from the nit bundle to the base page constructor.
    super(resources.getIcon("nit.wizard.image"), true);
  }

  /*--------------------------------------------------------------------------*/

  /**
   * Creates the main panel of this wizard page.
   * 
   * @return the main panel of this wizard page
   */
  public final JPanel createMainPanel() {
    JLabel line1Label;
    // create components
    line1Label = new JLabel(resources.getString("nit.wizard.page7.line1"));
    // A plain-style copy of the first label's font at the same size, used for all six checkboxes.
    final Font smallerFont = new Font(line1Label.getFont().getName(),
        Font.PLAIN, line1Label.getFont().getSize());

    pathLabel = new JLabel(resources.getString("nit.wizard.page7.line2"));
    
    xmlLabel = new JLabel(resources.getString("nit.wizard.page7.line3"));

    readOnlyLabel = new JLabel(resources.getString("nit.wizard.page1.readonly"));

    // All three save checkboxes start selected and all three overwrite checkboxes start cleared,
    // so with no user change the export button is enabled.
    saveCheckBox = new JCheckBox(resources.getString("nit.wizard.page7.checkbox.save"));
    saveCheckBox.setMnemonic(resources.getMnemonic("nit.wizard.page7.checkbox.save").charValue());
    saveCheckBox.setFont(smallerFont);
    saveCheckBox.setBackground(Color.WHITE);
    saveCheckBox.setSelected(true);

    pathField = new JTextField();
    
    // The three browse buttons share the same text, icon and mnemonic keys.
    browseButton = new JButton(resources.getString("nit.wizard.page1.browse"));  
    browseButton.setIcon(resources.getIcon("nit.wizard.page1.browse"));
    browseButton.setMnemonic(resources.getMnemonic("nit.wizard.page1.browse").charValue());

    overwriteCheckBox = new JCheckBox(resources.getString("nit.wizard.page7.checkbox.overwrite"));
    overwriteCheckBox.setMnemonic(resources.getMnemonic("nit.wizard.page7.checkbox.overwrite").charValue());
    overwriteCheckBox.setFont(smallerFont);
    overwriteCheckBox.setBackground(Color.WHITE);
    overwriteCheckBox.setSelected(false);
   

    savePdfCheckBox = new JCheckBox(resources.getString("nit.wizard.page7.checkbox.pdf.save"));
    savePdfCheckBox.setMnemonic(resources.getMnemonic("nit.wizard.page7.checkbox.pdf.save").charValue());
    savePdfCheckBox.setFont(smallerFont);
    savePdfCheckBox.setBackground(Color.WHITE);
    savePdfCheckBox.setSelected(true);

    pdfPathField = new JTextField();

    pdfBrowseButton = new JButton(resources.getString("nit.wizard.page1.browse"));  
    pdfBrowseButton.setIcon(resources.getIcon("nit.wizard.page1.browse"));
    pdfBrowseButton.setMnemonic(resources.getMnemonic("nit.wizard.page1.browse").charValue());

    overwritePdfCheckBox = new JCheckBox(resources.getString("nit.wizard.page7.checkbox.overwrite"));
    overwritePdfCheckBox.setMnemonic(resources.getMnemonic("nit.wizard.page7.checkbox.overwrite").charValue());
    overwritePdfCheckBox.setFont(smallerFont);
    overwritePdfCheckBox.setBackground(Color.WHITE);
    overwritePdfCheckBox.setSelected(false);

    saveXmlCheckBox = new JCheckBox(resources.getString("nit.wizard.page7.checkbox.xml.save"));
    saveXmlCheckBox.setMnemonic(resources.getMnemonic("nit.wizard.page7.checkbox.xml.save").charValue());
    saveXmlCheckBox.setFont(smallerFont);
    saveXmlCheckBox.setBackground(Color.WHITE);
    saveXmlCheckBox.setSelected(true);
    
    xmlPathField = new JTextField();

    xmlBrowseButton = new JButton(resources.getString("nit.wizard.page1.browse"));  
    xmlBrowseButton.setIcon(resources.getIcon("nit.wizard.page1.browse"));
    xmlBrowseButton.setMnemonic(resources.getMnemonic("nit.wizard.page1.browse").charValue());

    overwriteXmlCheckBox = new JCheckBox(resources.getString("nit.wizard.page7.checkbox.overwrite"));
    overwriteXmlCheckBox.setMnemonic(resources.getMnemonic("nit.wizard.page7.checkbox.overwrite").charValue());
    overwriteXmlCheckBox.setFont(smallerFont);
    overwriteXmlCheckBox.setBackground(Color.WHITE);
    overwriteXmlCheckBox.setSelected(false);


    // The export button is enabled or disabled only by updateEnableState, based on the save
    // checkboxes.
    exportButton = new JButton(resources.getString("nit.wizard.page7.export"));

    // layout components
    JPanel mainPanel;
    // This is the same white as every checkbox and the filler, so no default gray shows between
    // cells.
    mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setBackground(Color.WHITE);

    // Rows in this grid are numbered with gaps (0, 7, 8, 9, 13, 20, ...). GridBagLayout gives
    // empty rows no height, so only the order of the numbers matters.
    mainPanel.add(line1Label, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
            10, 0, 10), 0, 0));

    // Each section has a save checkbox across both columns. Below it are the path field in column
    // 0, which takes the spare width through weightx 1.0, the browse button in column 1, and the
    // overwrite checkbox.
    mainPanel.add(saveCheckBox, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10),
        0, 0));

    // The 30-pixel left inset indents the field under its checkbox, which starts at 10.
    mainPanel.add(pathField, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0,
            10), 0, 0));
    
    mainPanel.add(browseButton, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
            0, 10), 0, 0));
    
    // The overwrite checkbox sits under the field, and its 10-pixel bottom inset separates the
    // section from the next heading.
    mainPanel.add(overwriteCheckBox, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28,
            10, 10), 0, 0));


    // pathLabel heads the PDF section that follows it.
    mainPanel.add(pathLabel, new GridBagConstraints(0, 13, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
                10, 0, 10), 0, 0));
    
   

    mainPanel.add(savePdfCheckBox, new GridBagConstraints(0, 20, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10),
        0, 0));

    mainPanel.add(pdfPathField, new GridBagConstraints(0, 21, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0,
            10), 0, 0));
    
    mainPanel.add(pdfBrowseButton, new GridBagConstraints(1, 21, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
            0, 10), 0, 0));
    
    mainPanel.add(overwritePdfCheckBox, new GridBagConstraints(0, 22, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28,
            10, 10), 0, 0));


    mainPanel.add(xmlLabel, new GridBagConstraints(0, 26, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
                10, 0, 10), 0, 0));
    
    mainPanel.add(saveXmlCheckBox, new GridBagConstraints(0, 33, 2, 1, 1.0, 0.0,
    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10),
    0, 0));

    mainPanel.add(xmlPathField, new GridBagConstraints(0, 34, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0,
            10), 0, 0));

    mainPanel.add(xmlBrowseButton, new GridBagConstraints(1, 34, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
            0, 10), 0, 0));

    mainPanel.add(overwriteXmlCheckBox, new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28,
            10, 10), 0, 0));
        
    // Two separators, one per column with mirrored side insets, together draw one rule across the
    // full width above the export row.
    mainPanel.add(new JSeparator(), new GridBagConstraints(0, 36, 1, 1, 0.0, 0.0,
    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15,
        10, 15, 0), 0, 0));
    
    mainPanel.add(new JSeparator(), new GridBagConstraints(1, 36, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15,
            0, 15, 10), 0, 0)); 
    
    // readOnlyLabel and the export button share row 37, and HORIZONTAL fill lets each take its
    // column's width.
    mainPanel.add(readOnlyLabel, new GridBagConstraints(0, 37, 1, 1, 0.0, 0.0,
    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10,
        0, 10), 0, 0));

    mainPanel.add(exportButton, new GridBagConstraints(1, 37, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            0, 0, 10), 0, 0));

    // The info labels go in pairs: the first of each pair has a 2-pixel top inset and the second a
    // 10-pixel bottom inset, giving three two-line blocks.
    mainPanel.add(infoLabel1, new GridBagConstraints(0, 38, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            2, 10, 0, 10), 0, 0));
    mainPanel.add(infoLabel2, new GridBagConstraints(0, 39, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));

    mainPanel.add(infoLabel3, new GridBagConstraints(0, 40, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            2, 10, 0, 10), 0, 0));
    mainPanel.add(infoLabel4, new GridBagConstraints(0, 41, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));

    mainPanel.add(infoLabel5, new GridBagConstraints(0, 42, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            2, 10, 0, 10), 0, 0));
    mainPanel.add(infoLabel6, new GridBagConstraints(0, 43, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            0, 10, 10, 10), 0, 0));
    
    // The filler is the only cell with weighty 1.0, so it absorbs all extra height and keeps the
    // form at the top.
    JPanel filler = new JPanel();
    filler.setBackground(Color.WHITE);
    mainPanel.add(filler, new GridBagConstraints(0, 44, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
            0, 0), 0, 0));

    return mainPanel;
  }

  /*--------------------------------------------------------------------------*/

  /**
   * @return the browseButton
   */
  public final JButton getBrowseButton() {
    return browseButton;
  }

   /**
   * @return the pdfBrowseButton
   */
  public final JButton getPdfBrowseButton() {
    return pdfBrowseButton;
  }
  
  /**
  * @return the xmlBrowseButton
  */
 public final JButton getXmlBrowseButton() {
   return xmlBrowseButton;
 }

   /**
   * @return the overwritePdfCheckBox
   */
  public final JCheckBox getOverwritePdfCheckBox() {
    return overwritePdfCheckBox;
  }

  /**
  * @return the overwriteXmlCheckBox
  */
 public final JCheckBox getOverwriteXmlCheckBox() {
   return overwriteXmlCheckBox;
 }
  
   /**
   * @return the savePdfCheckBox
   */
  public final JCheckBox getSavePdfCheckBox() {
    return savePdfCheckBox;
  }

  /**
   * @return the infoLabel
   */
  public final JLabel getInfoLabel1() {
    return infoLabel1;
  }

  /**
   * @return the infoLabel
   */
  public final JLabel getInfoLabel2() {
    return infoLabel2;
  }

  /**
   * @return the infoLabel
   */
  public final JLabel getInfoLabel3() {
    return infoLabel3;
  }

  /**
   * @return the infoLabel
   */
  public final JLabel getInfoLabel4() {
    return infoLabel4;
  }

  /**
   * @return the infoLabel
   */
  public final JLabel getInfoLabel5() {
    return infoLabel5;
  }

  /**
   * @return the infoLabel
   */
  public final JLabel getInfoLabel6() {
    return infoLabel6;
  }
    
  /**
   * @return the overwriteCheckBox
   */
  public final JCheckBox getOverwriteCheckBox() {
    return overwriteCheckBox;
  }

  /**
   * @return the saveCheckBox
   */
  public final JCheckBox getSaveCheckBox() {
    return saveCheckBox;
  }

  /**
   * @return the exportButton
   */
  public final JButton getExportButton() {
    return exportButton;
  }

  /**
   * @return the saveXmlCheckBox
   */
  public final JCheckBox getSaveXmlCheckBox() {
    return saveXmlCheckBox;
  }
  /**
   * @return the readOnlyLabel
   */
  public final JLabel getReadOnlyLabel() {
    return readOnlyLabel;
  }

  /**
   * @return the pathField
   */
  public final JTextField getPathField() {
    return pathField;
  }
  
  /**
  * @return the pdfPathField
  */
 public final JTextField getPdfPathField() {
   return pdfPathField;
 }

  /**
   * @return the xmlPathField
   */
  public final JTextField getXmlPathField() {
    return xmlPathField;
  }

   /*--------------------------------------------------------------------------*/

  /**
   * Updates all controls according to the current state of the view.
   */
  @Override
  public final void updateEnableState() {
    super.updateEnableState();
    // Back is enabled after the base update, so this setting wins over whatever the base chose.
    backButton.setEnabled(true);
    // fileExists stays false unless saving is on and the path is non-empty, so the overwrite box
    // is hidden for an empty path or an unchecked section. For example, if save is selected and
    // the field names an existing file, the overwrite box appears; clearing the field hides it
    // again.
    boolean fileExists = false;
    final boolean enabled = saveCheckBox.isSelected();
    pathField.setEnabled(enabled);
    browseButton.setEnabled(enabled);
    
    if (enabled) {
      String filename = pathField.getText();
      if (filename.length() > 0) {
        // A relative name is resolved against the process's working directory.
        File tableFile = new File(filename);
        fileExists = tableFile.exists();
      }
    }
    overwriteCheckBox.setVisible(fileExists);
    
    // The PDF and XML sections repeat the main section's logic, each with its own flag pair. When
    // isProcessLcn is false, all their controls, headings included, are hidden instead.
    if (NITWizardManager.getInstance().isProcessLcn()) {
      savePdfCheckBox.setVisible(true);
      pdfPathField.setVisible(true);
      pdfBrowseButton.setVisible(true);
      pathLabel.setVisible(true);
      boolean fileExists1 = false;
      final boolean enabled1 = savePdfCheckBox.isSelected();
      pdfPathField.setEnabled(enabled1);
      pdfBrowseButton.setEnabled(enabled1);
      
      if (enabled1) {
        String filename = pdfPathField.getText();
        if (filename.length() > 0) {
          File tableFile = new File(filename);
          fileExists1 = tableFile.exists();
        }
      }
      // As for the main file, this box is visible only for an enabled section whose non-empty path
      // exists.
      overwritePdfCheckBox.setVisible(fileExists1);

      saveXmlCheckBox.setVisible(true);
      xmlPathField.setVisible(true);
      xmlBrowseButton.setVisible(true);
      xmlLabel.setVisible(true);
      boolean fileExists2 = false;
      final boolean enabled2 = saveXmlCheckBox.isSelected();
      xmlPathField.setEnabled(enabled2);
      xmlBrowseButton.setEnabled(enabled2);
    
      if (enabled2) {
        String filename = xmlPathField.getText();
        if (filename.length() > 0) {
          File tableFile = new File(filename);
          fileExists2 = tableFile.exists();
        }
      }
      overwriteXmlCheckBox.setVisible(fileExists2);  
    } else {
      // Hidden controls keep their selection and text; only their visibility changes here.
      savePdfCheckBox.setVisible(false);
      pdfPathField.setVisible(false);
      pdfBrowseButton.setVisible(false);
      pathLabel.setVisible(false);
      overwritePdfCheckBox.setVisible(false);

      saveXmlCheckBox.setVisible(false);
      xmlPathField.setVisible(false);
      xmlBrowseButton.setVisible(false);
      xmlLabel.setVisible(false);
      overwriteXmlCheckBox.setVisible(false);
    }
  
    // Export is enabled when any of the three save checkboxes is selected, hidden ones included. A
    // PDF or XML box left selected therefore keeps export enabled while its section is hidden.
    exportButton.setEnabled(savePdfCheckBox.isSelected() || saveCheckBox.isSelected() || saveXmlCheckBox.isSelected());
  }
}
