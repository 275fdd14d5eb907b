/*
 * Queues a new SpeechListTask on the shared THREAD_POOL for each speech-list action event, so the
 * controller's handleSpeechEvent runs there rather than inside actionPerformed.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SpeechListActionListener implements ActionListener {
    
    SpeechListActionListener(final UfoCompactControllerUFO353CI controller) {
        this.controller = controller;
        
    }
    
    final UfoCompactControllerUFO353CI controller;
    
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SpeechListTask(this));
    }
}
