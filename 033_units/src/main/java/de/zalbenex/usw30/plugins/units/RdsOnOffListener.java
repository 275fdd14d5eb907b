package de.zalbenex.usw30.plugins.units;

/**
 * Listener for the RDS switch of a UFM 313 channel: writes it to the unit for the channel of the
 * selected tab, on the shared thread pool.
 */
final class RdsOnOffListener extends ChannelWriteListener {

    RdsOnOffListener(UfoCompactControllerUFM313 controller) {
        super(controller);
    }

    @Override
    void write(int tab) {
        controller.writeRdsOnOff(tab);
    }
}
