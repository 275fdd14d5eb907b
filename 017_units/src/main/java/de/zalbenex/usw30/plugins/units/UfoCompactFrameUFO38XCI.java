package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.ChannelControl$ComponentView;
import de.zalbenex.usw30.gui.controller.SatControl$SatelliteView;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Creates a panel for the view of UFO38XCI
 */
public class UfoCompactFrameUFO38XCI extends AbstractUfoCompactFrameBaseV1 implements ActionListener {

    /**
     * Views Container
     */
    SatControl$SatelliteView satelliteView;
    ChannelControl$ComponentView channelView;

    private UfoCompactFrameUFO38XCI$InputPanel inputPanel;
    private UfoCompactFrameUFO38XCI$StreamPanel streamPanel;
    private UfoCompactFrameUFO38XCI$OutputPanel outputPanel;
    
    /**
     * Creates the frame for this unit
     */
    public UfoCompactFrameUFO38XCI(ChannelUnit unit) {
        // just give everything to the parent class constructor
        super(unit, true);
    }

    /**
     * Requires init to have set satelliteView and channelView, because the input and output panels
     * read them through this frame while being built.
     */
    private synchronized void buildPanels(boolean showInputSource, boolean showHFAusgang, boolean showOutLevel,
            boolean showVideoDecoderList, boolean showAudioDecoderList) {
        inputPanel = new UfoCompactFrameUFO38XCI$InputPanel(this);
        streamPanel = new UfoCompactFrameUFO38XCI$StreamPanel();
        outputPanel = new UfoCompactFrameUFO38XCI$OutputPanel(this);
        satelliteView.getProgListGroup().setLabelText("Transponder");
        satelliteView.initGUI();
        // create the three major panels
        inputPanel.createPanel(showInputSource);
        streamPanel.createPanel();
        outputPanel.createPanel(showHFAusgang, showOutLevel, showVideoDecoderList, showAudioDecoderList);
        // fill this panels into the gui
        setGUIElements(inputPanel.getPadding(), streamPanel.getPadding(), outputPanel.getPadding());
    }

    /**
     * The views are assigned before buildPanels, which reads them; reversing these steps gives a
     * NullPointerException in createPanel.
     */
    public void init(SatControl$SatelliteView satView, ChannelControl$ComponentView compView,
            boolean showInputSource, boolean showHFAusgang, boolean showOutLevel, boolean showVideoDecoderList,
            boolean showAudioDecoderList) {
        this.satelliteView = satView;
        this.channelView = compView;
        buildPanels(showInputSource, showHFAusgang, showOutLevel, showVideoDecoderList, showAudioDecoderList);
    }

    /**
     * These getters return null before init and again after dispose.
     */
    public UfoCompactFrameUFO38XCI$InputPanel getInputPanelObj() {
        return inputPanel;
    }

    public UfoCompactFrameUFO38XCI$OutputPanel getOutputPanelObj() {
        return outputPanel;
    }

    public UfoCompactFrameUFO38XCI$StreamPanel getStreamPanelObj() {
        return streamPanel;
    }

    /**
     * Each panel is disposed once and then nulled, so a second dispose skips it; the parent's
     * dispose always runs last.
     */
    @Override
    public void dispose() {
        if (inputPanel != null) {
            inputPanel.dispose();
            inputPanel = null;
        }
        if (streamPanel != null) {
            streamPanel.dispose();
            streamPanel = null;
        }
        if (outputPanel != null) {
            outputPanel.dispose();
            outputPanel = null;
        }
        satelliteView = null;
        channelView = null;
        super.dispose();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }
}
