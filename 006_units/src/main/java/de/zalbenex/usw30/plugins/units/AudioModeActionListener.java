/*
 * Relays an action on the audio mode selection to the controller, which stores the chosen mode and
 * writes it to the unit.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AudioModeActionListener implements ActionListener
{
    private UfoCompactControllerUFM341 controller;

    AudioModeActionListener(final UfoCompactControllerUFM341 controller)
    {
        this.controller = controller;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent actionEvent)
    {
        // The event itself is not read. True makes the controller send the write on its thread
        // pool, so the event thread is not held during IO.
        this.controller.applyAudioMode(true);
    }
}
