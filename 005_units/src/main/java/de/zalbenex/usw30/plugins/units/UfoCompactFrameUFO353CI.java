package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.ChannelControl$ComponentView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * This class defines a frame, all necessary graphical components and
 * creates and joins them adequately.
 *
 *
 */
public class UfoCompactFrameUFO353CI extends AbstractUfoCompactFrameBaseV1 {

    /**
     * all graphical components are created, added and arranged.
     */
    private synchronized void buildPanels() {
        // Panels are created first and built afterwards, then passed to the base frame in input,
        // stream, output order.
        this.inputPanel = new UfoCompactFrameUFO353CI$InputPanel(this);
        this.streamPanel = new UfoCompactFrameUFO353CI$StreamPanel();
        this.outputPanel = new UfoCompactFrameUFO353CI$OutputPanel(this);

        this.inputPanel.createPanel();
        this.streamPanel.createFrame();
        this.outputPanel.createFrame();

        super.setGUIElements(this.inputPanel.getDrawingPanel(), this.streamPanel.getDrawingPanel(), this.outputPanel.getDrawingPanel());
    }

    private UfoCompactFrameUFO353CI$InputPanel inputPanel;
    private UfoCompactFrameUFO353CI$StreamPanel streamPanel;
    private UfoCompactFrameUFO353CI$OutputPanel outputPanel;
    ChannelControl$ComponentView primaryView;
    ChannelControl$ComponentView secondaryView;

    /**
     * The views are set before building, because the input and output panels read them while
     * building; a null view throws NullPointerException there.
     */
    public void init(ChannelControl$ComponentView primaryView2, ChannelControl$ComponentView secondaryView2) {
        primaryView = primaryView2;
        secondaryView = secondaryView2;
        this.buildPanels();
    }

    public UfoCompactFrameUFO353CI$InputPanel getInputPanelObj() {
        return this.inputPanel;
    }

    public UfoCompactFrameUFO353CI$StreamPanel getStreamPanelObj() {
        return this.streamPanel;
    }

    public UfoCompactFrameUFO353CI$OutputPanel getOutputPanelObj() {
        return this.outputPanel;
    }

    /**
     * disposes the allocated resources.
     */
    @Override
    public void dispose() {
        // The null checks let dispose run before init, or a second time, without touching the
        // panels.
        if (null != this.inputPanel) {
            this.inputPanel.dispose();
            this.inputPanel = null;
        }
        if (null != this.streamPanel) {
            this.streamPanel.dispose();
            this.streamPanel = null;
        }
        if (null != this.outputPanel) {
            this.outputPanel.dispose();
            this.outputPanel = null;
        }
        secondaryView = null;
        primaryView = null;
        super.dispose();
    }

    /**
     * creates a new instance.
     *
     * @param unit ChannelUnit instance
     */
    public UfoCompactFrameUFO353CI(ChannelUnit unit) {
        super(unit, true);
    }
}
