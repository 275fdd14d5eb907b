/*
 * Refills one side's subtitle combo from a list of names and enables it only when the side's
 * subtitleOn parameter is 1. It then selects the requested index and records the shown name in
 * currentSubtitle. The given progress dialog is finished at the end, including when the list is
 * empty.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

import java.util.Iterator;
import java.util.List;

final class UpdateSubtitleComboTask implements Runnable {
    private boolean isSideA;
    private List subtitles;
    private String side;
    private byte selectedIndex;
    private DefaultProgressDialog progressDialog;
    private UfoCompactControllerUFO354 controller;

    UpdateSubtitleComboTask(UfoCompactControllerUFO354 controller,
                            boolean isSideA,
                            List subtitles,
                            String side,
                            byte selectedIndex,
                            DefaultProgressDialog progressDialog) {
        this.controller = controller;
        this.isSideA = isSideA;
        this.subtitles = subtitles;
        this.side = side;
        this.selectedIndex = selectedIndex;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // The old entries are removed first so the new names do not pile up after them. Each
        // element of subtitles must be a String.
        controller.frame.removeAllSubtitleComboElements(isSideA);

        Iterator it = subtitles.iterator();
        while (it.hasNext()) {
            controller.frame.addSubtitleComboElement(isSideA, (String) it.next());
        }

        byte selSubtitle = ((Byte) controller.getUnit().getParameter("subtitleOn" + side).getValue()).byteValue();
        // With subtitleOn 0 the combo is filled but stays disabled. The value must be a Byte or
        // the cast fails.
        controller.getUnit().getGUIElement("subtitleCombo" + side).setEnabled(selSubtitle == 1);

        if (!subtitles.isEmpty()) {
            // An index outside the list falls back to 0: with three subtitles, selectedIndex 3 or
            // -1 selects entry 0. Only this fallback passes true as the third argument.
            if (selectedIndex < 0 || selectedIndex >= subtitles.size()) {
                controller.getUnit().getGUIElement("subtitleCombo" + side).setGUIObjectValue(0,
                                                                                      PARAM_STORAGE_TYPE.INDEX,
                                                                                      true
                                                                                      );
            } else {
                controller.getUnit().getGUIElement("subtitleCombo" + side).setGUIObjectValue(selectedIndex,
                                                                                      PARAM_STORAGE_TYPE.INDEX,
                                                                                      false
                                                                                      );
            }
            // update current subtitle
            String currentSubtitle = (String) controller.getUnit().getGUIElement(
                    "subtitleCombo" + side).getGUIObjectValue(PARAM_STORAGE_TYPE.VALUE);
            controller.getUnit().getParameter("currentSubtitle" + side).setValue(currentSubtitle);
            // While side B is still flagged for a subtitle reload, filling side A also writes the
            // same name into currentSubtitleB.
            if (isSideA && controller.pendingSubtitleLoad[GUIElement.TWIN.B.getIndex()]) {
                controller.getUnit().getParameter("currentSubtitleB").setValue(currentSubtitle);
            }
        }
        // Runs after either branch, so an empty list still finishes the dialog, but an exception
        // thrown earlier leaves it open.
        progressDialog.finish();
    }
}
