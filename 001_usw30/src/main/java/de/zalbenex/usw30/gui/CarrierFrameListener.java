package de.zalbenex.usw30.gui;

import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.gui.view.CarrierView;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * One shared instance listens on every managed carrier view and reads the controller's map to find
 * the carrier of an event.
 */
final class CarrierFrameListener extends InternalFrameAdapter {
    
    /** the internal frame controller */
    private InternalFrameController controller;
    
    /** CTOR */
    CarrierFrameListener(InternalFrameController controller) {
        super();
        this.controller = controller;
    }
    
    /**
     * Called when a frame is closing, forward to the carrier controller.
     * @param event the event, scheduled due to a closing of an internal frame.
     */
    public final void internalFrameClosing(InternalFrameEvent event) {
        // The source is cast to CarrierView; only views added through addCarrier carry this
        // listener.
        final CarrierView view = (CarrierView) event.getSource();
        // The controller is looked up before removeCarrier drops the map entry.
        final USW30CarrierController controller = (USW30CarrierController)
                this.controller.managedCarriers.get(view);

        /*
         * now forward the information to the removal mechanism
         */
        this.controller.removeCarrier(controller);
    }        

    /**
     * Called when a frames is activated, forward to the carrier controller.
     */
    public final void internalFrameActivated(InternalFrameEvent event) {
        final CarrierView view = (CarrierView) event.getSource();
        // Activating a carrier frame moves the navigation tree selection to that carrier.
        final ICarrierController controller = (ICarrierController)
                this.controller.managedCarriers.get(view);
        
        /*
         * selects the node in the tree that is represented by
         * the activated carrier
         */
        NavigationTreeController.getInstance().focusTreeNode(controller);
    }
}
