/*
 * Selects the first entry of the subtitle combo. SubtitleSwitchTask posts this task through
 * InvocationUtility after it has sent the new switch values, and this task reaches the controller
 * through that task's field.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

/**
 * class ResetSubtitleComboTask
 */
final class ResetSubtitleComboTask implements Runnable {

    private SubtitleSwitchTask switchTask;

    /**
     * Constructor
     *
     */
    ResetSubtitleComboTask(SubtitleSwitchTask switchTask) {
        this.switchTask = switchTask;
    }

    @Override
    public final void run() {
        switchTask.controller.getUnit().getGUIElement("subtitleCombo").setGUIObjectValue(0,
                GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
    }
}
