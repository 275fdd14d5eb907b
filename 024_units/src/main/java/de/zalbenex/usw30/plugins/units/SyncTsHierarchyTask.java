/*
 * Writes a TS hierarchy value, waits, then sends a second frame for the same parameter and adopts
 * the value in the reply if it differs. The parameter and both tsHierarchy combos change only on
 * that mismatch.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class SyncTsHierarchyTask implements Runnable {
    private byte paramValue;
    private UfoCompactControllerUFO354 controller;

    SyncTsHierarchyTask(UfoCompactControllerUFO354 controller, byte paramValue) {
        this.controller = controller;
        this.paramValue = paramValue;
    }

    @Override
    public final void run() {
        controller.transferData(TransferMode.WRITE, new byte[]{
                (byte) 1,
                (byte) 0,
                (byte) 13,
                (byte) 3,
                controller.getUnit().getParameter("tsHierarchy").getUfoParam(),
                (byte) 0,
                paramValue
        }, true);
        // The sleep sits between the write and the follow-up frame. That frame's third and fourth
        // leading bytes differ from the write's, and it carries no value byte.
        controller.sleep(500);
        byte[] result = controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                                        (byte) 0,
                                                                        (byte) 12,
                                                                        (byte) 2,
                                                                        controller.getUnit().getParameter("tsHierarchy").getUfoParam(),
                                                                        (byte) 0}, true);
        // A null reply, or one of six bytes or fewer, is ignored. Otherwise result[5] is compared:
        // with paramValue 1 and result[5] 0, the parameter becomes 0 and both combos select index
        // 0, while result[5] 1 changes nothing.
        if (result != null && result.length > 5 && result[5] != paramValue) {
            controller.getUnit().getParameter("tsHierarchy").setValue(result[5]);
            controller.getUnit().getGUIElement("tsHierarchyComboA").setGUIObjectValue(result[5],
                                                                               PARAM_STORAGE_TYPE.INDEX,
                                                                               false);
            controller.getUnit().getGUIElement("tsHierarchyComboB").setGUIObjectValue(result[5],
                                                                               PARAM_STORAGE_TYPE.INDEX,
                                                                               false);
        }
    }
}
