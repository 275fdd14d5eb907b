/*
 * Shows a fixed license notice as single-line labels: two localized header lines, a blank line, a
 * hard-coded list of nine bundled libraries with their licenses, another blank line and two
 * localized closing lines.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class LicensePanel extends JPanel
{
    public LicensePanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // GridLayout(15, 1) gives 15 equal-height rows, matching the 15 labels added below; since
        // the row count is fixed, a sixteenth label would make GridLayout open a second column.
        final JPanel p = new JPanel(new GridLayout(15, 1));
        // The grid sits in NORTH of a BorderLayout with an empty panel in CENTER, so rows keep
        // their preferred height and spare space gathers below them; the empty border pads every
        // side by 15 pixels.
        final JPanel n = new JPanel(new BorderLayout());
        n.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        n.add(p, BorderLayout.NORTH);
        n.add(new JPanel(), BorderLayout.CENTER);
        add(n);

        p.add(new JLabel(AboutDialog.bundle.getString("about.license.header1")));
        p.add(new JLabel(AboutDialog.bundle.getString("about.license.header2")));
        p.add(new JLabel(" "));

        /*
         * List of used and bundled 3rd Party libraries, frameworks and tools.
         */
        p.add(new JLabel("    Apache Avalon  (Apache Software License 1.1)"));
        p.add(new JLabel("    Apache Batik  (Apache License 2.0)"));
        p.add(new JLabel("    Apache FOP  (Apache Software License 1.1)"));
        p.add(new JLabel("    Apache Log4J  (Apache License 2.0)"));
        p.add(new JLabel("    BlowfishJ  (Apache License 2.0)"));
        p.add(new JLabel("    JAXB  (Sun / Apache Software License 1.1)"));
        p.add(new JLabel("    JConfig  (BSD License)"));
        p.add(new JLabel("    JmDNS  (Apache License 2.0)"));
        p.add(new JLabel("    Kunststoff Look&Feel  (LGPL)"));

        p.add(new JLabel(" "));
        p.add(new JLabel(AboutDialog.bundle.getString("about.license.text1")));
        p.add(new JLabel(AboutDialog.bundle.getString("about.license.text2")));
    }
}
