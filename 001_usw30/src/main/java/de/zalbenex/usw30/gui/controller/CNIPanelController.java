/*
 * Controller for a panel that picks a CNI network by country and then by network. setParameter
 * turns the parameter's integer value into a network, rebuilds the network list only when the
 * country changes, and then selects the matching entry. The updating flag is true while the view
 * is being changed by code.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.addons.cni.CNIController;
import de.zalbenex.usw30.addons.cni.CNINetwork;
import de.zalbenex.usw30.gui.view.CNIPanelView;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.List;

import javax.swing.JPanel;

public class CNIPanelController {
    /**
     * Off entry placed first in every rebuilt network list and chosen when the parameter value is
     * 0.
     */
    public static final CNINetwork CNI_OFF = new CNINetwork("", "-OFF-", "0000");

    AbstractUfoCompactControllerBase controller;
    CNIPanelView     view;
    Parameter        parameter;
    /**
     * True only while setParameter or dispose modifies the view.
     */
    boolean          updating = false;

    public CNIPanelController(AbstractUfoCompactControllerBase ufoController) {
        controller = ufoController;
        view = new CNIPanelView();

        view.setCountryListener(new CNICountryListener(this));
        view.setNetworkListener(new CNINetworkSelectionListener(this));
    }

    public JPanel getPanel() {
        return view;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;

        // The parameter value must be an Integer, and 0 means off.
        int cniValue = (Integer) this.parameter.getValue();

        CNINetwork network = (cniValue == 0) ? CNI_OFF : CNIController.getInstance().getNetwork(cniValue);
        int countryIndex;
        int networkIndex;
        String country;

        updating = true;

        // A code the CNI controller does not know gives no network, so both the country and
        // network indexes become -1.
        if(network == null) {
            country = null;
            countryIndex = -1;
        }
        else {
            country = network.getCountry();
            // For the off value the country index is forced to 0, not looked up.
            countryIndex = (cniValue == 0) ? 0 : view.getIndexOfCountry(country);
        }

        String currentCountry = view.getSelectedCountry();
        // The list is rebuilt only when the country changes; moving between two networks of one
        // country keeps the list and only moves the selection.
        if((view.getIndexOfCountry(currentCountry) != countryIndex)) {

            view.removeAllNetworks();
            view.setSelectedCountryIndex(countryIndex);

            List list = CNIController.getInstance().getNetworks(country);
            // Putting CNI_OFF first makes index 0 the off entry in every rebuilt list.
            list.add(0, CNI_OFF);

            view.addNetworkElements(list);
        }

        // the network list may have been rebuilt above
        networkIndex = (network == null) ? -1 : view.getIndexOfNetwork(network);

        CNINetwork currentNetwork = view.getSelectedNetwork();
        if(view.getIndexOfNetwork(currentNetwork) != networkIndex) {
            view.setSelectedNetworkIndex(networkIndex);
        }

        updating = false;
    }

    public void dispose() {
        updating = true;
        view.dispose();
        view = null;
        controller = null;
        parameter = null;
        updating = false;
    }

}
