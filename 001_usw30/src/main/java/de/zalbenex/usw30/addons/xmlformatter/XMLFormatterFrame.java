/*
 * Builds the formatter's internal window: a source row and a destination row, each with a text
 * field and a Browse button backed by its own file chooser, plus a Format button below them. The
 * fields, choosers and Format button are package-visible so that the three listeners, each given
 * this frame, can read and change them. The listeners keep no state of their own beyond that frame
 * reference.
 */
package de.zalbenex.usw30.addons.xmlformatter;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class XMLFormatterFrame
extends InternalFrameWithIconTooltip
{
  /**
   * Package-visible so that FormatListener can log its I/O errors here.
   */
  final static Logger logger = Logger.getLogger(XMLFormatterFrame.class);

  final JTextField sourceField;
  private final JButton browseSourceButton;
  final JFileChooser sourceChooser;
  final JTextField destinationField;
  private final JButton browseDestinationButton;
  final JFileChooser destinationChooser;
  final JButton formatButton;

  public XMLFormatterFrame()
  {
    super("XML File Formatter", false, true, false, true);

    sourceField = new JTextField(35);
    browseSourceButton = new JButton("Browse");
    sourceChooser = new JFileChooser();

    destinationField = new JTextField(35);
    browseDestinationButton = new JButton("Browse");
    destinationChooser = new JFileChooser();

    formatButton = new JButton("Format");

    // Both choosers accept only single files and still offer the all-files filter.
    sourceChooser.setAcceptAllFileFilterUsed(true);
    sourceChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    sourceChooser.setMultiSelectionEnabled(false);

    destinationChooser.setAcceptAllFileFilterUsed(true);
    destinationChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    destinationChooser.setMultiSelectionEnabled(false);

    // The cast requires the content pane to be a JPanel; anything else throws ClassCastException
    // here.
    final JPanel mainPanel = (JPanel)getContentPane();
    mainPanel.setLayout(new GridBagLayout());

    int y = 0;

    // "Source"
    mainPanel.add(new JLabel("Source:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(10, 10, 0, 0), 0, 0));
    // Only the text fields carry horizontal weight 1, so extra width goes to column 1 while the
    // labels and buttons keep their preferred width.
    mainPanel.add(sourceField, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 10, 0, 0), 0, 0));
    mainPanel.add(browseSourceButton, new GridBagConstraints(2, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 10, 0, 10), 0, 0));

    y++;
    // "Destination"
    mainPanel.add(new JLabel("Destination:"), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(10, 10, 0, 0), 0, 0));
    mainPanel.add(destinationField, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 10, 0, 0), 0, 0));
    mainPanel.add(browseDestinationButton, new GridBagConstraints(2, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 10, 0, 10), 0, 0));
    y++;
    // Format button
    mainPanel.add(formatButton, new GridBagConstraints(2, y, 1, 1, 0, 0,
                                                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(10, 10, 10, 10), 0, 0));
    pack();

    final SourceBrowseListener sourceLst = new SourceBrowseListener(this);
    browseSourceButton.addActionListener(sourceLst);
    final DestinationBrowseListener destinationLst = new DestinationBrowseListener(this);
    browseDestinationButton.addActionListener(destinationLst);
    final FormatListener start = new FormatListener(this);
    formatButton.addActionListener(start);
  }
}
