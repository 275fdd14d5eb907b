package de.zalbenex.usw30.plugins.units;

/**
 * Listener for the output level selection of a UFM 313 channel: writes it to the unit for the channel of the
 * selected tab, on the shared thread pool.
 */
final class OutputLevelListener extends ChannelWriteListener {

    OutputLevelListener(UfoCompactControllerUFM313 controller) {
        super(controller);
    }

    @Override
    void write(int tab) {
        controller.writeOutputLevel(tab);
    }
}
