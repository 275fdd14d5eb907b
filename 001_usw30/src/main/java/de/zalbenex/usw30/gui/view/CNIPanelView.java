/*
 * Shows a titled panel with two labelled combo groups: countries, filled once from CNIController
 * when the panel is built, and networks, which start empty and are filled from outside. Callers
 * read the selections, look up indices in the models, and register one action listener per group.
 * The network list is replaced by calling removeAllNetworks and then addNetworkElements; dispose
 * detaches the listeners and empties both models.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.addons.cni.CNIController;
import de.zalbenex.usw30.addons.cni.CNINetwork;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

public class CNIPanelView extends JPanel {
	private static final ZalbenexResourceBundle resourceBundle =
			ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	//auswaehlbare Laender
	private UswComboGroup countryGroup;
	private DefaultComboBoxModel countryModel;
	//auswaehlbare Netzwoerke
	private UswComboGroup networkGroup;
	private DefaultComboBoxModel networkModel;

	public CNIPanelView() {
		super(new GridBagLayout());
		// toArray copies the list, so countries added to the controller later do not appear in
		// this combo.
		List countries = CNIController.getInstance().getCountries();
		countryModel = new DefaultComboBoxModel(countries.toArray());
		countryGroup = new UswComboGroup(resourceBundle.getString("extras.cni.country"), "", countryModel);
		countryGroup.removeUnit();
		countryGroup.setPreferredWidth(120);
		// Starts with index -1, the same value getIndexOfCountry returns for a null or unknown
		// country.
		countryGroup.setSelection(-1);

		networkModel = new DefaultComboBoxModel();
		networkGroup = new UswComboGroup(resourceBundle.getString("extras.cni.network"), "", networkModel);
		networkGroup.removeUnit();
		networkGroup.setPreferredWidth(260);

		setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("extras.cni.title")));
		add(countryGroup,		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 10, 0, 10), 0, 0));
		add(networkGroup,	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 10, 6, 10), 0, 0));
		add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public String getSelectedCountry() {
		// The cast assumes every country entry is a String; returns null while nothing is
		// selected.
		return (String) countryModel.getSelectedItem();
	}

	public int getIndexOfCountry(String country) {
		// -1 when country is null or not in the list.
		return (country == null) ? -1 : countryModel.getIndexOf(country);
	}

	public void setSelectedCountryIndex(int index) {
		countryGroup.setSelection(index);
	}

	public CNINetwork getSelectedNetwork() {
		// Only works if every element passed to addNetworkElements is a CNINetwork.
		return (CNINetwork) networkModel.getSelectedItem();
	}

	public int getIndexOfNetwork(CNINetwork network) {
		return (network == null) ? -1 : networkModel.getIndexOf(network);
	}

	public void setSelectedNetworkIndex(int index) {
		networkGroup.setSelection(index);
	}

	/**
	 * Appends without clearing, so call removeAllNetworks first to replace the list. When nothing
	 * is selected, DefaultComboBoxModel selects the first element added.
	 */
	public void addNetworkElements(List networks) {
		for (Iterator iterator = networks.iterator(); iterator.hasNext();) {
			Object inetwork = iterator.next();
			networkModel.addElement(inetwork);
		}
	}

	public void removeAllNetworks() {
		networkModel.removeAllElements();
	}

	public void setCountryListener(ActionListener actionListener) {
		countryGroup.setActionListener(actionListener);
	}

	public void setNetworkListener(ActionListener actionListener) {
		networkGroup.setActionListener(actionListener);
	}

	/**
	 * The listeners are detached before the models are emptied, so the registered handlers are
	 * removed before the lists change. Any later getter call hits a null model.
	 */
	public void dispose() { // release memory
		setCountryListener(null);
		setNetworkListener(null);
		countryModel.removeAllElements();
		countryModel = null;
		networkModel.removeAllElements();
		networkModel = null;
		countryGroup = null;
		networkGroup = null;
		removeAll();
	}
}
