package de.zalbenex.usw30.plugins.units;

/**
 * Listener for Enter in the RDS text fields of a UFM 313 channel: writes the RDS text to the unit
 * for the channel of the selected tab, on the shared thread pool.
 */
final class RdsTextListener extends ChannelWriteListener {

    RdsTextListener(UfoCompactControllerUFM313 controller) {
        super(controller);
    }

    @Override
    void write(int tab) {
        controller.writeRdsText(tab);
    }
}
