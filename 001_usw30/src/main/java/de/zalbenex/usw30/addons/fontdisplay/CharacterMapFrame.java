package de.zalbenex.usw30.addons.fontdisplay;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.usw30.addons.fontdisplay.font.FontBuilder;
import de.zalbenex.usw30.addons.fontdisplay.font.IOSDFont;
import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.border.EtchedBorder;

/**
 * Internal frame with a font chooser on top and the chosen font's character grid below.
 */
public class CharacterMapFrame extends InternalFrameWithIconTooltip
{
	UswComboGroup fontCombo;
	CharacterMapPanel characterPanel;
	
	public CharacterMapFrame()
	{
		super("OSD Fonts", true, true, true, true);
		
		//Build font combo box
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List fonts = FontBuilder.getInstance().getFonts();
		for(Iterator itter = fonts.iterator(); itter.hasNext();)
		{
			IOSDFont font = (IOSDFont)itter.next();
			model.addElement(font);
		}
		fontCombo = new UswComboGroup("Font:","",model);
		fontCombo.removeUnit();
		fontCombo.setPreferredWidth(200);
		// The listener must be attached before the setSelection calls at the end of the
		// constructor, because those calls rely on it to fill the panel.
		fontCombo.setActionListener(new FontChangeListener(this));
		fontCombo.setBorder(BorderFactory.createEmptyBorder(12, 10, 8, 10));
		
		//Build character map panel
		characterPanel = new CharacterMapPanel();
		characterPanel.setBorder(
		BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(this.getBackground(),5),
			BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));	
		
		this.setLayout(new BorderLayout());
		this.add(fontCombo, BorderLayout.NORTH);
		this.add(characterPanel,BorderLayout.CENTER);
		
		//Change the selection so the listener renders the first font
		fontCombo.setSelection(-1);
		// Clearing the selection and then selecting 0 makes a real selection change, so the
		// listener fires for the first font even if 0 was already selected (also with one font).
		fontCombo.setSelection(0);
	}
}
