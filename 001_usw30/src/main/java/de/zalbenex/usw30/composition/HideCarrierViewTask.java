/*
 * Runnable wrapping hideView of one carrier controller; USW30CarrierController.dispose submits it
 * through InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.composition;

    final class HideCarrierViewTask implements Runnable {
        private USW30CarrierController carrierController;

        HideCarrierViewTask(USW30CarrierController carrierController) {
            this.carrierController = carrierController;
        }

        @Override
        public final void run() {
            carrierController.hideView();
        }
    }
