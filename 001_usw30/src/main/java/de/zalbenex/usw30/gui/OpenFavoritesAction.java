/*
 * Toolbar listener that opens the favorites dialog. It gets the carrier composition controller
 * from the application adapter singleton and casts it to the USW30 subtype before the call.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenFavoritesAction implements ActionListener {
    OpenFavoritesAction(ToolBarController controller) {}

    public final void actionPerformed(ActionEvent event) {
        ((USW30CarrierCompositionController) ApplicationAdapter.getInstance().getCarrierCompositionController()).openFavoritesDialog();
    }
}
