package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;

/**
 * One input and one output panel for each of the two channels A and B.
 */
public class UfoCompactFrameUFM313 extends AbstractUfoCompactFrameBaseV1
{
    private UfoCompactFrameUFM313$InputPanel inputPanelA;
    private UfoCompactFrameUFM313$OutputPanel outputPanelA;
    private UfoCompactFrameUFM313$InputPanel inputPanelB;
    private UfoCompactFrameUFM313$OutputPanel outputPanelB;

    public UfoCompactFrameUFM313(ChannelUnit channelUnit)
    {
        super(channelUnit, false);
    }

    public void init()
    {
        inputPanelA = new UfoCompactFrameUFM313$InputPanel();
        outputPanelA = new UfoCompactFrameUFM313$OutputPanel();
        inputPanelB = new UfoCompactFrameUFM313$InputPanel();
        outputPanelB = new UfoCompactFrameUFM313$OutputPanel();

        // The panels must exist before their containers are handed to the base class. The second
        // and fifth slots are passed as null.
        setGUIElements(inputPanelA.getContainer(), null, outputPanelA.getContainer(), inputPanelB.getContainer(), null, outputPanelB.getContainer());
    }

    /**
     * Any channel other than A's index, including out-of-range values, gets panel B. Before init()
     * this returns null.
     */
    public UfoCompactFrameUFM313$InputPanel getInputPanel(int channel)
    {
        return channel == GUIElement$TWIN.A.getIndex() ? inputPanelA : inputPanelB;
    }

    public UfoCompactFrameUFM313$OutputPanel getOutputPanel(int channel)
    {
        return channel == GUIElement$TWIN.A.getIndex() ? outputPanelA : outputPanelB;
    }

    @Override
    public void dispose()
    {
        if (inputPanelA != null)
        {
            inputPanelA.dispose();
            inputPanelA = null;
        }

        if (outputPanelA != null)
        {
            outputPanelA.dispose();
            outputPanelA = null;
        }

        if (inputPanelB != null)
        {
            inputPanelB.dispose();
            inputPanelB = null;
        }

        if (outputPanelB != null)
        {
            outputPanelB.dispose();
            outputPanelB = null;
        }

        super.dispose();
    }

}
