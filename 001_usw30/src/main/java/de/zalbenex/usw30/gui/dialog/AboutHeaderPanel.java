/*
 * Builds the top of the about dialog: a black-bordered logo on the left and a column of title,
 * description, release and build labels on the right, with icon and texts taken from
 * AboutDialog.bundle. All parts go into one GridBagLayout at fixed cells, so the gridy values
 * decide the vertical order, not the order of the add calls. One extra bold line appears only when
 * USW30Application reports the light edition.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.filehandler.BuildNumberManager;
import de.zalbenex.usw30.application.USW30Application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

final class AboutHeaderPanel extends JPanel
{
    public AboutHeaderPanel()
    {
        super(new GridBagLayout());
        final Icon icon = AboutDialog.bundle.getIcon("about.about.logo");

        final JLabel logo = new JLabel(icon);
        logo.setBorder(new LineBorder(Color.BLACK, 1));
        // The logo spans columns 0–1 and rows 0–9 with zero weights and no fill, so it keeps its
        // natural size at the top left while column 2 takes all spare width through its weightx of
        // 1.0.
        add(logo, new GridBagConstraints(0, 0, 2, 10, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(20, 15, 0, 20), 0, 0));

        final JLabel title1 = new JLabel(AboutDialog.bundle
                .getString("about.about.text1"));
        Font font = title1.getFont();
        // Derives a bold font six points larger than the label's own, so a 12-point default
        // becomes 18-point bold.
        font = new Font(font.getName(), Font.BOLD, font.getSize() + 6);
        title1.setFont(font);
        add(title1, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 0, 10), 0, 0));

        // Row 1 is filled only in the light edition and row 2 never is; GridBagLayout gives empty
        // rows zero height, so the labels below keep their spacing either way.
        if (USW30Application.getInstance().isLightEdition())
        {
            final JLabel lightLabel = new JLabel(AboutDialog.bundle
                    .getString("about.about.light"));
            font = lightLabel.getFont();
            font = new Font(font.getName(), Font.BOLD, font.getSize() + 6);
            lightLabel.setFont(font);
            add(lightLabel, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(3, 0, 0, 10), 0, 0));
        }

        final JLabel title2 = new JLabel(AboutDialog.bundle
                .getString("about.about.text2"));
        add(title2, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(18, 0, 0, 10), 0, 0));

        final JLabel title3 = new JLabel(AboutDialog.bundle
                .getString("about.about.text3"));
        add(title3, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 0, 0, 10), 0, 0));

        final JLabel title4 = new JLabel(AboutDialog.bundle
                .getString("about.about.text4"));
        add(title4, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(18, 0, 0, 10), 0, 0));

        // Version and date are literal text appended to the localized prefix; they come neither
        // from the bundle nor from the build number.
        final JLabel release = new JLabel(AboutDialog.bundle
                .getString("about.about.text5") + " " + "4.3"
                + " (" + "05.09.2014" + ")");
        add(release, new GridBagConstraints(2, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(18, 0, 0, 10), 0, 0));

        // The build number is read once, when the panel is constructed.
        final JLabel build = new JLabel("[Build: "
                + BuildNumberManager.getInstance().getBuildNumber() + "]");
        add(build, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 0, 0, 10), 0, 0));

        // Filler over rows 12–19 with weighty 1.0 and fill BOTH takes up all spare height, keeping
        // the labels packed at the top.
        add(new JPanel(), new GridBagConstraints(2, 12, 1, 8, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));

        // Fixed 5×5 panel in the lowest row, colored like this panel so it stays unseen, leaves a
        // small margin below the other rows.
        final JPanel dummyPanel = new JPanel();
        dummyPanel.setBackground(getBackground());
        dummyPanel.setForeground(getForeground());
        dummyPanel.setPreferredSize(new Dimension(5, 5));
        dummyPanel.setMinimumSize(new Dimension(5, 5));
        dummyPanel.setMaximumSize(new Dimension(5, 5));
        dummyPanel.setSize(new Dimension(5, 5));
        add(dummyPanel, new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }
}
