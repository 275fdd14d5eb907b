/*
 * Holds six combo box models: program, language and subtitle for tuner A and for tuner B. `init`
 * binds each model to the UswComboGroup found under the element name plus the twin name, such as
 * "programComboA". Entries are added through those groups, while get, size and remove act on the
 * models directly, so both refer to the same list only after `init` has run. Each disable method
 * clears a combo, optionally adds one placeholder entry, disables the element and, when a
 * placeholder was given, selects index 0. `createExtrasPanel` stacks five given panels top to
 * bottom with a filler below.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.ITranscoderFrame;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

public class UfoCompactFrameUFO394 extends AbstractUfoCompactFrameBaseV1 implements ITranscoderFrame
{
	/**
	 * In every lookup below, TWIN.A selects the A model and any other twin selects the B model.
	 */
	private final DefaultComboBoxModel programComboModelA = new DefaultComboBoxModel();
	private final DefaultComboBoxModel languageComboModelA = new DefaultComboBoxModel();
	private final DefaultComboBoxModel subtitleComboModelA = new DefaultComboBoxModel();
	private final DefaultComboBoxModel programComboModelB = new DefaultComboBoxModel();
	private final DefaultComboBoxModel languageComboModelB = new DefaultComboBoxModel();
	private final DefaultComboBoxModel subtitleComboModelB = new DefaultComboBoxModel();
	/**
	 * Sorts names in `addProgramComboElements`; `dispose` sets it to null.
	 */
	private Comparator comparator = new CaseInsensitiveComparator();
	
	/**
	 * Erzeugt ein UFO 394 Frame
	 * 
	 * @param unit
	 *            Die Unit, die mit diesem Frame verbunden werden soll
	 */
	public UfoCompactFrameUFO394(ChannelUnit unit)
	{
		super( unit, true );
	}
	
	/**
	 * Must run before combo entries are added or read, since it connects the groups to the models
	 * held here.
	 */
	public void init()
	{
        // Combos
		( (UswComboGroup)unit.getGUIElement("programComboA").getGUIObject(   ) ).setComboModel(false, programComboModelA );
		( (UswComboGroup)unit.getGUIElement("programComboB").getGUIObject(   ) ).setComboModel(false, programComboModelB );
		( (UswComboGroup)unit.getGUIElement("languageComboA").getGUIObject(  ) ).setComboModel(false, languageComboModelA );
		( (UswComboGroup)unit.getGUIElement("languageComboB").getGUIObject(  ) ).setComboModel(false, languageComboModelB );
		( (UswComboGroup)unit.getGUIElement("subtitleComboA").getGUIObject(  ) ).setComboModel(false, subtitleComboModelA );
		( (UswComboGroup)unit.getGUIElement("subtitleComboB").getGUIObject(  ) ).setComboModel(false, subtitleComboModelB );
	}

	@Override
	public void dispose()
	{
		// Each clear returns at once for an empty model, so `dispose` works whatever the combos
		// hold.
		removeAllProgramComboElements( GUIElement.TWIN.A );
		removeAllLanguageComboElements( GUIElement.TWIN.A );
		removeAllProgramComboElements( GUIElement.TWIN.B );
		removeAllLanguageComboElements( GUIElement.TWIN.B );
		removeAllSubtitleComboElements( GUIElement.TWIN.A );
		removeAllSubtitleComboElements( GUIElement.TWIN.B );
		
		comparator = null;

		super.dispose();
	}

	public void addProgramComboElement( GUIElement.TWIN twin, String display )
	{
		final UswComboGroup group = (UswComboGroup)unit.getGUIElement( "programCombo" + twin.getName() ).getGUIObject();
		group.addComboElement(false,  display );
	}

	/**
	 * An index outside 0..size-1 yields null, as `DefaultComboBoxModel.getElementAt` returns null
	 * there.
	 */
	public String getProgramComboElement( GUIElement.TWIN twin, int index )
	{
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			return (String)programComboModelA.getElementAt( index );
		}
		else
		{
			return (String)programComboModelB.getElementAt( index );
		}
	}

	/**
	 * Copies the names into an array and sorts it with the comparator. It then appends them in
	 * that order after any entries already present; nothing is cleared first.
	 */
	public void addProgramComboElements( GUIElement.TWIN twin, Collection displayNames )
	{
		String[] displayNamesArray = (String[])displayNames.toArray( new String[ displayNames.size() ] );
		Arrays.sort( displayNamesArray, comparator );
		
		final UswComboGroup group = (UswComboGroup)unit.getGUIElement( "programCombo" + twin.getName() ).getGUIObject();
		
		for( String buffer : displayNamesArray )
		{
			group.addComboElement(false, buffer );
		}
	}
	
	/**
	 * Shared pattern of the three remove methods. `ignoreNextAction` is called only when the model
	 * has entries and just before they are removed, so a clear that changes nothing never arms it.
	 */
	public void removeAllProgramComboElements( GUIElement.TWIN twin )
	{
		DefaultComboBoxModel model = null;

		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			model = programComboModelA;
		}
		else
		{
			model = programComboModelB;
		}

		if ( model.getSize() == 0 )
		{
			return;
		}

		// The element may be missing by name; the model is cleared either way.
		if( unit.getGUIElement("programCombo" + twin.getName() ) != null )
		{
			unit.getGUIElement("programCombo" + twin.getName() ).ignoreNextAction();
		}

		model.removeAllElements();
	}
	
	public int getSizeOfProgramCombo( GUIElement.TWIN twin )
	{
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			return programComboModelA.getSize();
		}
		else
		{
			return programComboModelB.getSize();
		}
	}

	/**
	 * With a null `displayName` the combo ends empty and disabled with no selection set.
	 * Otherwise, for example (A, `DO_ACQUISITION`), it holds only that entry, is disabled and
	 * shows it at index 0.
	 */
	public void disableProgramCombo( TWIN twin, String displayName )
	{
		removeAllProgramComboElements( twin );
		
		if( displayName != null )
		{
			addProgramComboElement( twin, displayName );
		}

		unit.getGUIElement( "programCombo" + twin.getName() ).setEnabled( false );
		if( displayName != null )
		{
			// Index 0 because the placeholder is the only entry after the clear above.
			unit.getGUIElement( "programCombo" + twin.getName() ).setGUIObjectValue( 0, PARAM_STORAGE_TYPE.INDEX, false );
		}
	}

	/**
	 * Language and subtitle methods below repeat the program-combo pattern on their own models and
	 * elements.
	 */
	public void addLanguageComboElement( GUIElement.TWIN twin, String display )
	{
		final UswComboGroup group = (UswComboGroup)unit.getGUIElement("languageCombo" + twin.getName() ).getGUIObject();
		group.addComboElement(false,  display );
	}

	public String getLanguageComboElement( GUIElement.TWIN twin, int index )
	{
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			return (String)languageComboModelA.getElementAt( index );
		}
		else
		{
			return (String)languageComboModelB.getElementAt( index );
		}
	}

	public void removeAllLanguageComboElements( GUIElement.TWIN twin )
	{
		DefaultComboBoxModel model = null;

		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			model = languageComboModelA;
		}
		else
		{
			model = languageComboModelB;
		}

		if ( model.getSize() == 0 )
		{
			return;
		}
		
		if( unit.getGUIElement("languageCombo" + twin.getName() ) != null )
		{
			unit.getGUIElement("languageCombo" + twin.getName() ).ignoreNextAction();
		}

		model.removeAllElements();
	}
	
	public int getSizeOfLanguageCombo( GUIElement.TWIN twin )
	{
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			return languageComboModelA.getSize();
		}
		else
		{
			return languageComboModelB.getSize();
		}
	}

	/**
	 * Same order as `disableProgramCombo`: clear, optional placeholder, disable, select index 0.
	 */
	public void disableLanguageCombo( TWIN twin, String displayName )
	{
		removeAllLanguageComboElements( twin );
		
		if( displayName != null )
		{
			addLanguageComboElement( twin, displayName );
		}

		unit.getGUIElement( "languageCombo" + twin.getName() ).setEnabled( false );
		
		if( displayName != null )
		{
			unit.getGUIElement( "languageCombo" + twin.getName() ).setGUIObjectValue( 0, PARAM_STORAGE_TYPE.INDEX, false );
		}
	}

	public void addSubtitleComboElement( GUIElement.TWIN twin, String display )
	{
		final UswComboGroup group = (UswComboGroup)unit.getGUIElement("subtitleCombo" + twin.getName() ).getGUIObject();
		group.addComboElement(false,  display );
	}

	public String getSubtitleComboElement( GUIElement.TWIN twin, int index )
	{
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			return (String)subtitleComboModelA.getElementAt( index );
		}
		else
		{
			return (String)subtitleComboModelB.getElementAt( index );
		}
	}

	public void removeAllSubtitleComboElements( GUIElement.TWIN twin )
	{
		DefaultComboBoxModel model = null;

		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			model = subtitleComboModelA;
		}
		else
		{
			model = subtitleComboModelB;
		}

		if ( model.getSize() == 0 )
		{
			return;
		}
		
		if( unit.getGUIElement("subtitleCombo" + twin.getName() ) != null )
		{
			unit.getGUIElement("subtitleCombo" + twin.getName() ).ignoreNextAction();
		}

		model.removeAllElements();
	}
	
	public int getSizeOfSubtitleCombo( GUIElement.TWIN twin )
	{
		if ( GUIElement.TWIN.A.equals( twin ) )
		{
			return subtitleComboModelA.getSize();
		}
		else
		{
			return subtitleComboModelB.getSize();
		}
	}
	
	/**
	 * Used by the disable tasks with `DO_ACQUISITION`, "---" or a given default as the
	 * placeholder.
	 */
	public void disableSubtitleCombo( TWIN twin, String displayName )
	{
		removeAllSubtitleComboElements( twin );
		
		if( displayName != null )
		{
			addSubtitleComboElement( twin, displayName );
		}

		unit.getGUIElement( "subtitleCombo" + twin.getName() ).setEnabled( false );
		if( displayName != null )
		{
			unit.getGUIElement( "subtitleCombo" + twin.getName() ).setGUIObjectValue( 0, PARAM_STORAGE_TYPE.INDEX, false );
		}
	}
	
	/**
	 * Erzeugt das Panel mit den erweiterten Informationen (Daten)
	 * 
	 * @param pidPanel
	 *            Auszuwählende PIDs
	 * @param languagePanel
	 *            Auszuwählende Sprachen
	 * @param subtitlePanel
	 *            Auszuwählende Subtitles
	 * @param vbiPanel
	 *            VBI-Teletext Service-Line
	 * @param infoPanel
	 *            Zusätzliche Informationen
	 * @return Das erzeugte Panel
	 */
	public JPanel createExtrasPanel( JPanel pidPanel, JPanel languagePanel, JPanel subtitlePanel, JPanel vbiPanel, JPanel infoPanel )
	{
		JPanel  uiPanel;
		JPanel  otherPanel;

		uiPanel = new JPanel( new GridBagLayout() );
	
		// Rows 0 to 4 all use weightx 1.0, weighty 0.0, horizontal fill and 5-pixel insets, so the
		// panels stretch in width but keep their preferred heights.
		uiPanel.add( pidPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		uiPanel.add( languagePanel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		uiPanel.add( subtitlePanel, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		uiPanel.add( vbiPanel, new GridBagConstraints( 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		uiPanel.add( infoPanel, new GridBagConstraints( 0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

		// Placed at row 10 with weighty 1.0 and BOTH fill. As the only row with vertical weight,
		// it takes all extra height and keeps rows 0 to 4 at the top; rows 5 to 9 stay empty.
		otherPanel = new JPanel();

		/*
		 * Das Ding, das die ganzen restlichen Felder AUSFÜLLLT
		 */
		uiPanel.add( otherPanel, new GridBagConstraints( 0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		return uiPanel;
	}
}
