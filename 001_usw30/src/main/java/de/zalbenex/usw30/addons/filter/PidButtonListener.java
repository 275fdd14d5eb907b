package de.zalbenex.usw30.addons.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

          /**
          * 
          * ActionListener für den Pid Button
          * 
          */
         final class PidButtonListener implements ActionListener {
            
             private final ProgramFilterDialog dialog;
            
             PidButtonListener( final ProgramFilterDialog dialog ) {
                 this.dialog = dialog;
             }
            
             public final void actionPerformed( final ActionEvent event ) {
                 // Passes straight to the filter, so init must have run and dispose must not have.
                 dialog.filter.pressedPFPIDButton();
             }
            
         }
