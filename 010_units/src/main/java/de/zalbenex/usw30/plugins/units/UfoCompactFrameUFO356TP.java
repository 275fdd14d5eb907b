package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Frame-Klasse fuer das ChannelUnit-Plugin
 */
public class UfoCompactFrameUFO356TP extends AbstractUfoCompactFrameBaseV1
{
	// ---------------------------------------------------------------------
	// LOCAL STATE

	/** ComboBox-Modell fuer den TS-Hierarchie Select fuer Kanal A */
	private final DefaultComboBoxModel tsHierarchyModelA   = new DefaultComboBoxModel();

	/** ComboBox-Modell fuer den TS-Hierarchie Select fuer Kanal B */
	private final DefaultComboBoxModel tsHierarchyModelB   = new DefaultComboBoxModel();

	/** ComboBox-Modell fuer den QAM Modulation Select (gespeichert fuer nachtraegliches Umschalten) */
	private ComboBoxModel       savedQamModulationModel;	

	// ---------------------------------------------------------------------
	// CONSTRUCTION

	/**
		Standard-Konstruktor
	 */
	public UfoCompactFrameUFO356TP(final ChannelUnit unit)
	{
		// Controller an Superklasse zurueckreichen
		super(unit, false);
	}
	
	/**
		Wird von der Controller-Klasse vor dem Zeigen des Frames aufgerufen
		Initialisiert die ComboBox-Modelle wg. spezieller Anzeige/Auswahl
	 */
	public void init()
	{
		// Modelle fuer die 2 TS-Hierarchiecomboboxen setzen
		((UswComboGroup)unit.getGUIElement("tsHierarchyComboA").getGUIObject()).setComboModel(false, tsHierarchyModelA);
		((UswComboGroup)unit.getGUIElement("tsHierarchyComboB").getGUIObject()).setComboModel(false, tsHierarchyModelB);
	}
	  
	/**
		Wird von der Controller-Klasse aufgerufen, damit der Frame sich vor dem
		ab-melden von eventuellen Listeners deregistrieren kann. Sowie sonstige
		Bereinigungsarbeiten wie Cleanup von Collections.
	 */
	@Override
	public void dispose()
	{
		// Referenz aufs TS-Hierarchie ComboBoxModell entfernen
		tsHierarchyModelA.removeAllElements();
		tsHierarchyModelB.removeAllElements();
		// Setting this back to null lets a later storeFullQAMModulationModel call capture a model
		// again, because it only stores while the field is null.
		savedQamModulationModel = null;
		
		
		// Dispose-Routine der Basisklasse ausfuehren
		super.dispose();
	}

	/**
		Loescht saemtliche im ComboBox-Modell des Kanals befindlichen Punkte
		Traegt den String "keine" als Default ein
	 */
	public void clearTSHierarchyCombo(boolean channelA)
	{
		if(channelA==true)
		{
			// Clearing first leaves exactly one entry, so getSizeOfTSHierarchyCombo returns 1
			// afterwards.
			tsHierarchyModelA.removeAllElements();
			tsHierarchyModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
		}
		else
		{
			tsHierarchyModelB.removeAllElements();
			tsHierarchyModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.none"));
		}
	}

	/**
		Loescht zuerst alle im ComboBox-Modell des Kanals befindlichen Punkte
		und traegt anschliessend die 2 Strings "hoch" und "niedrig" ein.
	 */
	public void fillTSHierarchyCombo(boolean channelA)
	{
		if(channelA==true)
		{
			// Afterwards the model holds exactly two entries, high at index 0 and low at index 1,
			// so its size is 2 instead of the 1 left by clearTSHierarchyCombo.
			tsHierarchyModelA.removeAllElements();
			tsHierarchyModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
			tsHierarchyModelA.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
		}
		else
		{
			tsHierarchyModelB.removeAllElements();
			tsHierarchyModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.high"));
			tsHierarchyModelB.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tsprio.low"));
		}
	}
	
	/**
		Gibt die aktuelle Groesse des TSHierarchie-Comboboxmodells zurueck.
	 */
	public int getSizeOfTSHierarchyCombo(boolean channelA)
	{
		if(channelA==true)
			return tsHierarchyModelA.getSize();
		else
			return tsHierarchyModelB.getSize();
	}
	
	/**
		Speichert das volle ComboBox-Modell fuer den QAM Modulation Selekt
		bei seiner ersten Belegung
	 */
	public void storeFullQAMModulationModel(final UswComboGroup combo)
	{
		// Only the first model passed in is kept; later calls leave it unchanged until dispose
		// resets the field.
		if(savedQamModulationModel == null)
			savedQamModulationModel = combo.getComboModel();
	}

	/**
		Aktiviert wieder das volle ComboBoxModell fuer den QAM Modulation Select
	 */
	public void setFullQAMModulationModel(final UswComboGroup combo)
	{
		// Selektion erfragen
		final int selection = combo.getSelection();
		
		// gespeichertes Modell einspielen
		combo.setComboModel(false, savedQamModulationModel);
		
		// The old selection is reapplied only when it is a valid index of the full model.
		if( (selection >= 0) && (selection < savedQamModulationModel.getSize()) )
			combo.setSelection(false, selection);
	}

	/**
		Aktiviert ein gestutztes ComboBox-Modell fuer den QAM Modulation Select
		- ohne den allerletzten Eintrag
	 */
	public void setCrippledQAMModulationModel(final UswComboGroup combo)
	{
		// Selektion erfragen
		final int selection = combo.getSelection();

		// Modell aufbauen. Alle Objekte vor dem letzten Eintrag uebernehmen.
		// Hierfuer wird ein Array mit einem Element weniger erzeugt und darueber
		// die Schleife von 0 .. (size - 1) durchlaufen
		final Object[] objects = new Object[savedQamModulationModel.getSize() - 1];
		// Needs a stored model with at least one entry; for example, 5 stored entries give an
		// array of 4, copying indices 0 to 3 and leaving out the last.
		for(int i = 0; i < objects.length; i++)
		{
			objects[i] = savedQamModulationModel.getElementAt(i);
		}
		// A new model is built, so the saved full model itself is never shortened and
		// setFullQAMModulationModel can reapply it.
		final ComboBoxModel comboModel = new DefaultComboBoxModel(objects);

		// gestutztes ComboBox-Modell setzen
		combo.setComboModel(false, comboModel);

		// A selection on the dropped last entry, such as index 4 of 5, is not reapplied because
		// the new model only has indices 0 to 3.
		if( (selection >= 0) && (selection < comboModel.getSize()) )
			combo.setSelection(false, selection);
	}
}
