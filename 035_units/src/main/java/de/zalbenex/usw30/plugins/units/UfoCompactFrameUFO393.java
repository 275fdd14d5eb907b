package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.ITranscoderFrame;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Frame of the UFO 393: two decoders A and B, each with its twin tab (program, language and subtitle combos backed
 * by the models here) and an extras tab. Both outputs share the TV standard and the output level set on twin A;
 * twin B's combos show them.
 */
public class UfoCompactFrameUFO393 extends AbstractUfoCompactFrameBaseV1 implements ITranscoderFrame
{
	/** The stream combos of each twin, named by this prefix and the twin's name */
	private static final String[] STREAM_COMBOS = { "programCombo", "languageCombo", "subtitleCombo" };

	private final UfoCompactControllerUFO393 controller;

	/** Models of the stream combos by element name, e.g. "programComboA" */
	private final Map<String, DefaultComboBoxModel> comboModels = new HashMap<String, DefaultComboBoxModel>();

	/** Index of each twin's extras tab */
	private final Map<TWIN, Integer> extrasTabIndices = new EnumMap<TWIN, Integer>( TWIN.class );

	/**
	 * Builds the frame of the controller's unit, binds the stream combos to their models and hands the frame to the
	 * controller's common port frame setup.
	 *
	 * @param controller the controller of the unit
	 */
	public UfoCompactFrameUFO393( UfoCompactControllerUFO393 controller )
	{
		super( controller.getUnit(), true );
		this.controller = controller;

		for ( final String combo : STREAM_COMBOS )
		{
			for ( final TWIN twin : new TWIN[] { TWIN.A, TWIN.B } )
			{
				final DefaultComboBoxModel model = new DefaultComboBoxModel();
				comboModels.put( combo + twin.getName(), model );
				( (UswComboGroup)unit.getGUIElement( combo + twin.getName() ).getGUIObject() ).setComboModel( false, model );
			}
		}

		controller.initPortFrameCommon( this );
	}

	/**
	 * Returns the tab of a twin's extras. The tab is added on the first call, once the controller holds this frame:
	 * the controller builds the extras panel of the twin on it.
	 *
	 * @param twin A or B
	 * @return the index of the twin's extras tab
	 */
	public int getTabIndexFromTwin( TWIN twin )
	{
		Integer index = extrasTabIndices.get( twin );
		if ( index == null )
		{
			final String title = RESOURCE_BUNDLE.getString( "tab.extras.title" ) + ( TWIN.A.equals( twin ) ? " I" : " II" );
			index = Integer.valueOf( addTab( title, controller.createExtrasPanel( twin ) ) );
			extrasTabIndices.put( twin, index );
		}
		return index.intValue();
	}

	/**
	 * @param tabIndex the index of a tab
	 * @return the twin the tab belongs to (its twin tab or its extras tab), null for any other tab
	 */
	public TWIN getTwinOfTabIndex( int tabIndex )
	{
		if ( tabIndex == TWIN.A.getIndex() || tabIndex == TWIN.B.getIndex() )
		{
			return TWIN.getTwinForIndex( tabIndex );
		}
		for ( final Map.Entry<TWIN, Integer> entry : extrasTabIndices.entrySet() )
		{
			if ( entry.getValue().intValue() == tabIndex )
			{
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Shows twin A's output level on twin B's output as well.
	 *
	 * @param notify whether twin B's combo runs its actions
	 */
	public void handleOutputLevelEvent( boolean notify )
	{
		copySelection( "outputLevelCombo", notify );
	}

	/**
	 * Shows the TV standard held by the unit on both outputs, twin A's output level on twin B, and the values read by
	 * the last polling.
	 *
	 * @param notify whether the combos run their actions
	 */
	public void loadTvStandardAndDependentValues( boolean notify )
	{
		unit.getGUIElement( "tvStandardComboA" ).setGUIObjectValue( unit.getParameter( "outputTVStandard" ).getValue(),
			PARAM_STORAGE_TYPE.INDEX, notify );
		copySelection( "tvStandardCombo", notify );
		handleOutputLevelEvent( notify );
		controller.updatePollingGUIComponents();
	}

	/**
	 * Shows a twin's receiver state as given, e.g. 0 (unlocked) while its stream lists are read again.
	 */
	public void setOmegaState( TWIN twin, int omegaState )
	{
		unit.getParameter( "omegaState" + twin.getName() ).setValue( Byte.valueOf( (byte)omegaState ) );
		controller.updateOmegaStateTextfield( twin );
	}

	/**
	 * Shows the CNI of a twin's program.
	 */
	public void setCni( TWIN twin, String cni )
	{
		unit.getGUIElement( "cniField" + twin.getName() ).setGUIObjectValue( cni, PARAM_STORAGE_TYPE.VALUE, false );
	}

	/**
	 * Builds the panel of a twin's extras, one below the other.
	 */
	public JPanel createExtrasPanel( JPanel cniPanel, JPanel radioTextPanel, JPanel teletextPanel, JPanel scrollCoverPanel,
		JPanel lineMaskPanel )
	{
		final JPanel panel = new JPanel( new GridBagLayout() );
		int row = 0;
		for ( final JPanel part : new JPanel[] { cniPanel, radioTextPanel, teletextPanel, scrollCoverPanel, lineMaskPanel } )
		{
			panel.add( part, new GridBagConstraints( 0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		}
		// the filler takes the spare height, so the parts stay at the top
		panel.add( new JPanel(), new GridBagConstraints( 0, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		return panel;
	}

	@Override
	public void addProgramComboElement( TWIN twin, String display )
	{
		addComboElement( "programCombo", twin, display );
	}

	/**
	 * Appends the names sorted, ignoring case.
	 */
	@Override
	public void addProgramComboElements( TWIN twin, Collection displayNames )
	{
		final String[] names = (String[])displayNames.toArray( new String[displayNames.size()] );
		Arrays.sort( names, String.CASE_INSENSITIVE_ORDER );
		for ( final String name : names )
		{
			addComboElement( "programCombo", twin, name );
		}
	}

	@Override
	public void removeAllProgramComboElements( TWIN twin )
	{
		removeAllComboElements( "programCombo", twin );
	}

	@Override
	public void disableProgramCombo( TWIN twin, String displayName )
	{
		disableCombo( "programCombo", twin, displayName );
	}

	public int getSizeOfProgramCombo( TWIN twin )
	{
		return comboModels.get( "programCombo" + twin.getName() ).getSize();
	}

	@Override
	public void addLanguageComboElement( TWIN twin, String display )
	{
		addComboElement( "languageCombo", twin, display );
	}

	@Override
	public void removeAllLanguageComboElements( TWIN twin )
	{
		removeAllComboElements( "languageCombo", twin );
	}

	@Override
	public void disableLanguageCombo( TWIN twin, String displayName )
	{
		disableCombo( "languageCombo", twin, displayName );
	}

	public int getSizeOfLanguageCombo( TWIN twin )
	{
		return comboModels.get( "languageCombo" + twin.getName() ).getSize();
	}

	@Override
	public void addSubtitleComboElement( TWIN twin, String display )
	{
		addComboElement( "subtitleCombo", twin, display );
	}

	@Override
	public void removeAllSubtitleComboElements( TWIN twin )
	{
		removeAllComboElements( "subtitleCombo", twin );
	}

	@Override
	public void disableSubtitleCombo( TWIN twin, String displayName )
	{
		disableCombo( "subtitleCombo", twin, displayName );
	}

	public int getSizeOfSubtitleCombo( TWIN twin )
	{
		return comboModels.get( "subtitleCombo" + twin.getName() ).getSize();
	}

	@Override
	public void dispose()
	{
		for ( final String combo : STREAM_COMBOS )
		{
			removeAllComboElements( combo, TWIN.A );
			removeAllComboElements( combo, TWIN.B );
		}
		super.dispose();
	}

	/** Selects twin A's index of a combo on twin B's combo */
	private void copySelection( String combo, boolean notify )
	{
		final Object index = unit.getGUIElement( combo + TWIN.A.getName() ).getGUIObjectValue( PARAM_STORAGE_TYPE.INDEX );
		unit.getGUIElement( combo + TWIN.B.getName() ).setGUIObjectValue( index, PARAM_STORAGE_TYPE.INDEX, notify );
	}

	private void addComboElement( String combo, TWIN twin, String display )
	{
		( (UswComboGroup)unit.getGUIElement( combo + twin.getName() ).getGUIObject() ).addComboElement( false, display );
	}

	/**
	 * Empties a stream combo; the selection change this causes runs no action. The unit, disposed before its frame,
	 * has no GUI elements left then, and the model is emptied all the same.
	 */
	private void removeAllComboElements( String combo, TWIN twin )
	{
		final DefaultComboBoxModel model = comboModels.get( combo + twin.getName() );
		if ( model.getSize() == 0 )
		{
			return;
		}
		final GUIElement element = unit.getGUIElement( combo + twin.getName() );
		if ( element != null )
		{
			element.ignoreNextAction();
		}
		model.removeAllElements();
	}

	/**
	 * Empties a stream combo, shows the given text alone (none if null) and disables the combo.
	 */
	private void disableCombo( String combo, TWIN twin, String displayName )
	{
		removeAllComboElements( combo, twin );
		final GUIElement element = unit.getGUIElement( combo + twin.getName() );
		if ( displayName != null )
		{
			addComboElement( combo, twin, displayName );
		}
		element.setEnabled( false );
		if ( displayName != null )
		{
			element.setGUIObjectValue( 0, PARAM_STORAGE_TYPE.INDEX, false );
		}
	}
}
