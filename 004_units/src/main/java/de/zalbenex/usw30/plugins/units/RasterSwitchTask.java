package de.zalbenex.usw30.plugins.units;

final class RasterSwitchTask implements Runnable {
    public final void run() {
        // The IF bandwidth is uploaded before the channel raster switches.
        listener.controller.uploadBandwidth();
        listener.controller.switchChannelRaster();
    }

    private ChannelRasterActionListener listener;

    RasterSwitchTask(ChannelRasterActionListener listener) {
        this.listener = listener;
    }
}
