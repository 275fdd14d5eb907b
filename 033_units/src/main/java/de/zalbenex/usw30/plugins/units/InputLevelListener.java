package de.zalbenex.usw30.plugins.units;

/**
 * Listener for the input level selection of a UFM 313 channel: writes it to the unit for the channel of the
 * selected tab, on the shared thread pool.
 */
final class InputLevelListener extends ChannelWriteListener {

    InputLevelListener(UfoCompactControllerUFM313 controller) {
        super(controller);
    }

    @Override
    void write(int tab) {
        controller.writeInputLevel(tab);
    }
}
