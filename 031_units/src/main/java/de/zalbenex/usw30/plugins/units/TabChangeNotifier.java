/*
 * Replays a tab change by calling the stored tab listener with a null event, which that listener
 * never reads.
 */
package de.zalbenex.usw30.plugins.units;

final class TabChangeNotifier implements Runnable {

    private UfoCompactControllerUFO353MX controller;

    TabChangeNotifier(UfoCompactControllerUFO353MX controller) {
      this.controller = controller;
    }

    public final void run() {
      controller.tabChangeListener.stateChanged(null);
    }

  }
