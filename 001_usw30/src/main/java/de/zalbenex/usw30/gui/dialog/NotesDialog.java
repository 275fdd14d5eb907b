package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.ICancellableWindow;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class shows a dialog to add global notes.
 * 
 */
public class NotesDialog extends JDialog implements ICancellableWindow {

  /** Resource bundle */
  private static final ZalbenexResourceBundle bundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage()); //$NON-NLS-1$
  /** Resource bundle for export texts */
  private static final ZalbenexResourceBundle exportBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.export" + GeneralPrefs.getInstance().getLanguage()); //$NON-NLS-1$
  /** Constant for approved action */
  public static final int APPROVE_OPTION = 0;
  /** Constant for cancelled action */
  public static final int CANCEL_OPTION = 1;
  /** Constant for error option */
  public static final int ERROR_OPTION = -1;
  /**
   * Stays ERROR_OPTION until showDialog runs. showDialog sets CANCEL_OPTION before showing, and
   * cancelWindow sets CANCEL_OPTION.
   */
  int dialogResult = ERROR_OPTION;
  /**
   * Decides whether the file name panel is shown and whether getFile returns anything.
   */
  final boolean pdfMode;

  private JTextField locationField;
  private JTextField editorField;
  private JCheckBox displayUswFileNameBox;

  private JTextField[] noteFields;
  JTextField fileNameField;
  private JButton browseButton;
  private JButton startButton;
  private JButton cancelButton;

  /**
   * Constructs new dialog for editing global notes
   * 
   * @param title Title of dialog box
   * @param pdfMode Indicates if called for PDF export
   */
  public NotesDialog(String title, boolean pdfMode) {
    // The dialog is modal on the main frame, so setVisible(true) in showDialog blocks until it is
    // hidden, and dialogResult is read afterwards.
    super(USW30Frame.getInstance(), true);
    this.pdfMode = pdfMode;
    // Listeners are attached after layout because the buttons are created there.
    layoutComponents(title);

    browseButton.addActionListener(new NotesFileChooseListener(this));
    startButton.addActionListener(new NotesOkListener(this));
    cancelButton.addActionListener(new NotesCancelListener(this));
  }

  /**
   * Initializes the components of notes dialog
   * 
   * @param title Title of dialog box
   */
  private void layoutComponents(String title) {
    setTitle(title);
    setResizable(false);

    JPanel propertiesPanel = new JPanel(new GridBagLayout());
    propertiesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("usw30.notes.group.properties"))); //$NON-NLS-1$
    JLabel locationLabel = new JLabel(exportBundle.getString("export.page.location")); //$NON-NLS-1$
    locationField = new JTextField(20);
    propertiesPanel.add(locationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 10), 0, 0));
    propertiesPanel.add(locationField, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 10), 0, 0));
    JLabel userLabel = new JLabel(exportBundle.getString("export.page.user")); //$NON-NLS-1$
    editorField = new JTextField(20);
    propertiesPanel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 0, 10), 0, 0));
    propertiesPanel.add(editorField, new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 10), 0, 0));
    displayUswFileNameBox = new JCheckBox(bundle.getString("usw30.notes.checkbox.displayuswfilename")); //$NON-NLS-1$
    propertiesPanel.add(displayUswFileNameBox, new GridBagConstraints(0, 2, 2, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 10, 10), 0, 0));

    JPanel notesPanel = new JPanel(new GridBagLayout());
    notesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("usw30.notes.group.notes"))); //$NON-NLS-1$

    JLabel hintLabel = new JLabel(bundle.getString("usw30.notes.label.hint")); //$NON-NLS-1$
    hintLabel.setFont(new Font(hintLabel.getFont().getName(), Font.PLAIN, hintLabel.getFont().getSize()));

    notesPanel.add(hintLabel, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 10, 10), 0, 0));

    // Five note fields; getNotes also assumes exactly five.
    noteFields = new JTextField[5];
    for(int i = 0; i < noteFields.length; i++) {
      int topInset;
      // The value is passed as the bottom inset, so only the last field gets 10 pixels of space
      // below it.
      if(i == (noteFields.length - 1)) {
        topInset = 10;
      } else {
        topInset = 0;
      }

      // Each field gets its own document. A shared one would mirror the text into every field.
      TextFilterUtility filter = new TextFilterUtility(null, 70);
      noteFields[i] = new JTextField(filter, "", 50); //$NON-NLS-1$
      notesPanel.add(noteFields[i], new GridBagConstraints(0, i + 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, topInset, 10), 0, 0));
    }

    JPanel filenamePanel = new JPanel(new GridBagLayout());
    filenamePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("usw30.notes.group.filename"))); //$NON-NLS-1$

    fileNameField = new JTextField(25);
    browseButton = new JButton(bundle.getString("supportinfozipper.file.browse")); //$NON-NLS-1$
    browseButton.setIcon(bundle.getIcon("supportinfozipper.file.browse")); //$NON-NLS-1$
    browseButton.setMnemonic(bundle.getMnemonic("supportinfozipper.file.browse").charValue()); //$NON-NLS-1$

    filenamePanel.add(fileNameField, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 10, 10), 0, 0));
    filenamePanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 10, 10), 0, 0));

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
    startButton = new JButton(bundle.getString("supportinfozipper.start")); //$NON-NLS-1$
    startButton.setIcon(bundle.getIcon("supportinfozipper.start")); //$NON-NLS-1$
    startButton.setMnemonic(bundle.getMnemonic("supportinfozipper.start").charValue()); //$NON-NLS-1$
    cancelButton = new JButton(bundle.getString("supportinfozipper.cancel")); //$NON-NLS-1$
    cancelButton.setIcon(bundle.getIcon("supportinfozipper.cancel")); //$NON-NLS-1$
    cancelButton.setMnemonic(bundle.getMnemonic("supportinfozipper.cancel").charValue()); //$NON-NLS-1$

    buttonPanel.add(startButton);
    buttonPanel.add(cancelButton);

    // Both buttons take the wider preferred width so they line up.
    int width = Math.max(startButton.getPreferredSize().width, cancelButton.getPreferredSize().width);
    int height = startButton.getPreferredSize().height;
    startButton.setPreferredSize(new Dimension(width, height));
    cancelButton.setPreferredSize(new Dimension(width, height));

    JPanel componentPanel = new JPanel(new GridBagLayout());

    // A larger gap sits below the notes in PDF mode, where the file name panel follows.
    int inset = 8;
    if(pdfMode) {
      inset = 10;
    }
    componentPanel.add(propertiesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 10, 8), 0, 0));
    componentPanel.add(notesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, inset, 8), 0, 0));

    if(pdfMode) {
      // The file name panel is built in every mode, so fileNameField is never null, but it is only
      // shown here.
      componentPanel.add(filenamePanel, new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 8), 0, 0));
    }
    // Row 2 stays empty outside PDF mode; GridBagLayout gives an empty row no height.
    componentPanel.add(buttonPanel, new GridBagConstraints(0, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    getContentPane().add(componentPanel);
    getRootPane().setDefaultButton(startButton);
    // Packing must come before positioning, which relies on getWidth and getHeight.
    pack();

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    // Centres the dialog over the main frame, then clamps it to the screen. For example, frame x
    // 100 and width 800 with a dialog width of 600 gives x 200. The right-edge clamp runs last, so
    // it wins when the dialog is wider than the screen.
    int x = USW30Frame.getInstance().getX() + (USW30Frame.getInstance().getWidth() - getWidth()) / 2;
    if(x < 0) {
      x = 0;
    }

    if((x + getWidth()) > screen.width) {
      x = screen.width - getWidth();
    }

    int y = USW30Frame.getInstance().getY() + (USW30Frame.getInstance().getHeight() - getHeight()) / 2;
    if(y < 0) {
      y = 0;
    }

    if((y + getHeight()) > screen.height) {
      y = screen.height - getHeight();
    }

    setLocation(x, y);
  }

  /**
   * Asks user for filename via file dialog
   * 
   * @return Filename selected by user
   */
  public final File askUserForFile() {
    // The chooser is shared, so filters left by other callers are cleared first. Auto-completion
    // then appends ".pdf", and it stays enabled for later users of the chooser.
    FileChooserController.getInstance().removeAllFileFilter();
    FileChooserController.getInstance().addFileFilter("pdf", "Portable Document Format (*.pdf)"); // $NON-NLS-1$
    FileChooserController.getInstance().setEnableAutoCompletion(true);

    // The default name comes first from the field text, then from the loaded file with .pdf, and
    // otherwise is empty.
    File chosenFile = this.getFile();
    if(chosenFile == null) {
      chosenFile = SaveController.getInstance().getFile();
      if(chosenFile == null) {
        // No loaded file, no selected file, set up default one
        FileChooserController.getInstance().setDefaultFilename(null);
      } else {
        // No selected file, but loaded file, set up default one
        String fileName = chosenFile.getName();
        String nameWithoutExtension = fileName;
        if(fileName.toLowerCase(Locale.getDefault()).endsWith(".usw")) { //$NON-NLS-1$
          // Strips the four characters of ".usw", matched regardless of case, so "plan.USW"
          // becomes "plan" and then "plan.pdf".
          nameWithoutExtension = fileName.substring(0, fileName.length() - "usw".length() - 1); //$NON-NLS-1$
        }
        // Add .pdf
        nameWithoutExtension += "." + "pdf";
        // Add absolute path
        if(chosenFile.getParentFile() != null) {
          // A bare name with no parent stays relative.
          nameWithoutExtension = new File(chosenFile.getParentFile(), nameWithoutExtension).getAbsolutePath();
        }
        FileChooserController.getInstance().setDefaultFilename(nameWithoutExtension);
      }
    } else {
      // Previously selected file has been selected, set as default
      // for new selection
      FileChooserController.getInstance().setDefaultFilename(chosenFile.getAbsolutePath());
    }

    // The dialog result is not checked; getFile returns null after a cancel.
    FileChooserController.getInstance().showDialog(bundle.getString("SaveDialog.button.name")); //$NON-NLS-1$
    chosenFile = FileChooserController.getInstance().getFile();

    return chosenFile;
  }

  /**
   * Shows the dialog window to the user
   * 
   * @return Constant of this dialog which indicates if user approved or
   *         cancelled his action
   */
  public int showDialog() {
    // The PDF name comes from the last PDF file, or else the loaded file with .pdf. If neither
    // exists, the field keeps its text.
    if(pdfMode) {
      // Initialize PDF filename: loaded file might be null
      File defaultFile = SaveController.getInstance().getPdfFile();
      if(defaultFile == null) {
        defaultFile = SaveController.getInstance().getFile();

        if(defaultFile != null) {
          String fileName = defaultFile.getName();
          String nameWithoutExtension = fileName;
          if(fileName.toLowerCase(Locale.getDefault()).endsWith(".usw")) { //$NON-NLS-1$
            nameWithoutExtension = fileName.substring(0, fileName.length() - "usw".length() - 1); //$NON-NLS-1$
          } // add .pdf
          nameWithoutExtension += "." + "pdf";
          // add absolute path
          if(defaultFile.getParentFile() != null) {
            nameWithoutExtension = new File(defaultFile.getParentFile(), nameWithoutExtension).getAbsolutePath();
          }

          fileNameField.setText(nameWithoutExtension);
        }
      } else {
        fileNameField.setText(defaultFile.getAbsolutePath());
      }
    }

    // Reset on every showing so an earlier result cannot leak into this one.
    dialogResult = CANCEL_OPTION;
    setVisible(true);
    return dialogResult;
  }

  /**
   * Sets the text within the editor text field.
   * 
   * @param text Text to be displayed within the section. If the text is null,
   *            an empty string is displayed.
   */
  public void setEditorText(String text) {
    if(text == null) {
      editorField.setText(""); //$NON-NLS-1$
    } else {
      editorField.setText(text);
    }
  }

  /**
   * Sets the state of the "display USW filename" check box.
   * 
   * @param display True = display USW filename, false = don't display filename
   * 
   */
  public void setDisplayUswFileName(boolean display) {
    displayUswFileNameBox.setSelected(display);
  }

  /**
   * Gets the text of the location text field.
   * 
   * @return The location string the user has typed in.
   * 
   */
  public String getLocationText() {
    String text = locationField.getText();

    // Returns an empty string instead of null.
    if(text == null) {
      return ""; //$NON-NLS-1$
    } else {
      return text;
    }
  }

  /**
   * Gets the text of the editor text field.
   * 
   * @return The editor string the user has typed in.
   * 
   */
  public String getEditorText() {
    String text = editorField.getText();

    if(text == null) {
      return ""; //$NON-NLS-1$
    } else {
      return text;
    }
  }

  /**
   * Gets the state of the "display USW filename" check box.
   * 
   * @return True = display USW filename, false = don't display filename.
   * 
   */
  public boolean displayUswFileName() {
    return displayUswFileNameBox.isSelected();
  }

  /**
   * Returns an array of all notes typed in by the user.
   * 
   * @return Notes put in by the user. Empty strings for null content
   */
  public String[] getNotes() {
    // Always five entries, empty where no field exists.
    String[] notes = new String[5];

    if(noteFields == null) {
      for(int i = 0; i < notes.length; i++) {
        notes[i] = ""; //$NON-NLS-1$
      }
    } else {
      for(int i = 0; i < notes.length; i++) {
        notes[i] = (noteFields[i] == null) ? "" : noteFields[i].getText(); //$NON-NLS-1$
      }
    }

    return notes;
  }

  /**
   * Gets the file specified by the user or null if no file was specified.
   * 
   * @return File to be created.
   */
  public final File getFile() {
    // Outside PDF mode this is null, whatever the field holds.
    if(pdfMode == false) {
      return null;
    }

    String filename = fileNameField.getText();
    // Only an empty field counts as no file; text made only of blanks still yields a File.
    if(filename.length() <= 0) {
      return null;
    } else {
      return new File(filename);
    }
  }

  /**
   * Cancels the dialog
   */
  @Override
  public void cancelWindow() {
    // Marks the window as cancelled.
    dialogResult = CANCEL_OPTION;
    setVisible(false);
  }
}
