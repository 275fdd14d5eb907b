package de.zalbenex.usw30.gui;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.gui.view.CarrierView;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JInternalFrame;

/**
 * Tracks which carrier views are managed and maps each view back to its controller. The map is
 * package-private so CarrierFrameListener can look up the controller of a frame event.
 */
public final class InternalFrameController {

    /**
     * A private Constructor prevents any other class from instantiating.
     */
    private InternalFrameController() {}

    /**
     * This is where the unique instance is held.
     */
    private static InternalFrameController instance = null;

    /** A Lock for synchronization */
    private static final Object lock = new Object();

    /**
     * @return  The Instance.
     */
    public static InternalFrameController getInstance() {
        // Lazy creation under the lock, so concurrent first calls all get the same instance.
        synchronized (InternalFrameController.lock) {
            if (instance == null) {
                instance = new InternalFrameController();
            }
            return instance;
        }
    }

    /**
     * Holds the managed carriers at the time inside a table.
     */
    final Map managedCarriers = new HashMap();

    /**
     * Each carrier view has a special internal frame listener, forwarding all events
     * specialized to the different Controllers out of the MVC.
     */
    private final CarrierFrameListener listener
            = new CarrierFrameListener(this);

    /**
     * Adds a carrier to the internal frame controller.
     * Nothing happens when the carrier is already managed.
     * @param controller the controller whose view is to manage.
     */
    public final void addCarrier(USW30CarrierController controller ) {
        /*
         * check if really necessary...
         */
        if (isCarrierManaged(controller)) {
            return;
        }

        // The view is the map key; addCarrier, removeCarrier and isCarrierManaged rely on
        // getView() returning the same view each time.
        final CarrierView carrierView = controller.getView();

        /*
         * listen to the frame events of the view
         */
        carrierView.addInternalFrameListener(listener);

        /*
         * updates the internal States
         */
        managedCarriers.put(carrierView, controller);

        /*
         * added to the desktop to get visible
         */
        USW30Frame.getInstance().getMainDesktopPane().add(carrierView);

    }

    /**
     * Removes a carrier from the internal frame controller.
     * Nothing happens when the carrier is not managed.
     * @param controller the controller which is to remove
     */
    public final void removeCarrier(USW30CarrierController controller) {
        /*
         * check if really necessary...
         */
        if (!isCarrierManaged(controller)) {
            return;
        }

        /*
         * remove from the desktop to get invisible,
         * done asynchronously
         */
        final CarrierView carrierView = controller.getView();
        // Desktop removal is handed to InvocationUtility, while the map entry and the listener are
        // dropped below without waiting; isCarrierManaged returns false from here on.
        Runnable r = new RemoveCarrierTask(this, carrierView);
        InvocationUtility.invokeASAP(r);

        /*
         * updates the internal States
         */
        managedCarriers.remove(carrierView);

        /*
         * removes the listener from the view
         */
        carrierView.removeInternalFrameListener(listener);
    }


    /**
     * Brings a managed carrier's view to the front, adding it to the desktop first if absent and
     * deiconifying it. Unmanaged controllers are ignored.
     */
    public final void moveCarrierToFront(USW30CarrierController controller) {
        /*
         * check if really necessary...
         */
        if (!isCarrierManaged(controller)) {
            return;
        }

        final CarrierView carrierView = controller.getView();

        /*
         * check whether the view is already part of the desktop
         */
        boolean contained = false;
        JInternalFrame[] frames =
            USW30Frame.getInstance().getMainDesktopPane().getAllFrames();
        // Stops at the first desktop frame equal to the view.
        for (int i = 0; !contained && i < frames.length; i++) {
            final JInternalFrame frame = frames[i];
            contained = carrierView.equals(frame);
        }

        /*
         * only when not content in the frame, add it now to the desktop
         */
        if (!contained) {
            // Adding only when absent keeps the view on the desktop exactly once.
            USW30Frame.getInstance().getMainDesktopPane().add(carrierView);
        }
        USW30Frame.getInstance().getMainDesktopPane().moveToFront(carrierView);

        /*
         * make sure that the frame gets deiconified.
         * may cause a PropertyVetoException
         */
        try {
            // A vetoed deiconify is ignored, so the frame may stay iconified.
            controller.getView().setIcon(false);
        } catch (PropertyVetoException e) {
            // ignored
        }
    }

    /**
     * States whether the carrier is managed by the Internal Frame Controller,
     * thus part of the MDESktop Application.
     * @param controller the controller whose view is to check
     * @return true, when the carrier is managed.
     */
    public final boolean isCarrierManaged(USW30CarrierController controller) {
        return managedCarriers.containsKey(controller.getView());
    }


    /**
     * States the controller of the currently selected carrier.
     * @return  the currently selected carrier or <code>null</code>
     *  if no carrier is selected, i.e. when there is non,
     *  or the current frame is not a carrier frame (importer, export, etc..)
     */
    public final USW30CarrierController getSelectedCarrier() {
        USW30CarrierController carrierController = null;
        final JInternalFrame selectedFrame =
            USW30Frame.getInstance().getMainDesktopPane().getSelectedFrame();
        // Frames that are not carrier views give null, as does a carrier view missing from the
        // map.
        if ((selectedFrame != null) &&
            (selectedFrame instanceof CarrierView)) {
            final CarrierView carrierView = (CarrierView) selectedFrame;
            carrierController = (USW30CarrierController)
                    managedCarriers.get(carrierView);
        }

        return carrierController;
    }

}
