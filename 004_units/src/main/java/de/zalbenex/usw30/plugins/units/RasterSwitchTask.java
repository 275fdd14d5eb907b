package de.zalbenex.usw30.plugins.units;

final class RasterSwitchTask implements Runnable {
    public final void run() {
        // HF power is uploaded before the channel raster switches.
        listener.controller.uploadHfPower();
        listener.controller.switchChannelRaster();
    }

    private ChannelRasterActionListener listener;

    RasterSwitchTask(ChannelRasterActionListener listener) {
        this.listener = listener;
    }
}
