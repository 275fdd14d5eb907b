package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The frame with the configuration of an UFO311.
 */
public class UfoCompactFrameUFO311 extends AbstractUfoCompactFrameBaseV1
{
    /** Contains all configuration elements concerning the input of twin A */
    private InputPanel inputPanelA;
    /** Contains all configuration elements concerning the output of twin A */
    private OutputPanel outputPanelA;
    /** Contains all configuration elements concerning the input of twin B */
    private InputPanel inputPanelB;
    /** Contains all configuration elements concerning the output of twin B */
    private OutputPanel outputPanelB;

    /**
     * Constructs a new frame for an UFO311.
     * @param unit The unit this frame will be used for.
     */
    public UfoCompactFrameUFO311(ChannelUnit unit)
    {
        super(unit, false);
    }

    /**
     * {@inheritDoc}
     */
    public void init()
    {
        // The panels are created here rather than in the constructor, so the panel getters return
        // null until init has run. Each twin is passed to setGUIElements as input, null, output.
        inputPanelA = new InputPanel();
        outputPanelA = new OutputPanel();
        inputPanelB = new InputPanel();
        outputPanelB = new OutputPanel();

        // Add all elements to the UI.
        setGUIElements(inputPanelA.getContainer(), null, outputPanelA.getContainer(), inputPanelB.getContainer(), null, outputPanelB.getContainer());
    }

    /**
     * Returns the input panel.
     * @param tab The tab for which to return the panel.
     * @return The given tabs input panel.
     */
    public InputPanel getInputPanel(int tab)
    {
        // Any index other than twin A's, including an invalid one, yields twin B's panel.
        if (tab == GUIElement.TWIN.A.getIndex())
        {
            return inputPanelA;
        }
        else
        {
            return inputPanelB;
        }
    }

    /**
     * Returns the output panel.
     * @param tab The tab for which to return the panel.
     * @return The given tabs output panel.
     */
    public OutputPanel getOutputPanel(int tab)
    {
        // Same rule as getInputPanel: anything that is not twin A maps to twin B.
        if (tab == GUIElement.TWIN.A.getIndex())
        {
            return outputPanelA;
        }
        else
        {
            return outputPanelB;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void dispose()
    {
        // The null checks and nulling make a second call harmless and ensure each panel's dispose,
        // which leaves its fields null, runs at most once. The panels are released before
        // super.dispose.
        if (inputPanelA != null)
        {
            inputPanelA.dispose();
            inputPanelA = null;
        }
        if (inputPanelB != null)
        {
            inputPanelB.dispose();
            inputPanelB = null;
        }
        if (outputPanelA != null)
        {
            outputPanelA.dispose();
            outputPanelA = null;
        }
        if (outputPanelB != null)
        {
            outputPanelB.dispose();
            outputPanelB = null;
        }

        super.dispose();
    }

    /**
     * Contains all the GUI elements for an input.
     */
    public static class InputPanel
    {
        private JPanel container;
        private UswJSpinnerGroup frequencySpinner;

        public InputPanel()
        {
            container = new JPanel(new GridBagLayout());

            // Create the GUI components.
            frequencySpinner = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.5, 108.0);

            // The spinner covers 87.5 to 108.0 MHz in 0.05 steps, the same range as the output
            // frequency spinner.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = new Insets(5, 5, 0, 5);
            // Add all components to the container.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            container.add(frequencySpinner, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            // The empty label fills column 1, giving the same two-column grid as OutputPanel.
            container.add(new JLabel(), gridBagConstraints);
        }

        /**
         * Returns the container which holds all GUI elements of the input.
         * @return The container.
         */
        public JPanel getContainer()
        {
            return container;
        }

        /**
         * Gets the {@link UswJSpinnerGroup} for the UFO311's input frequency.
         * @return The frequency {@link UswJSpinnerGroup}.
         */
        public UswJSpinnerGroup getFrequencySpinner()
        {
            return frequencySpinner;
        }

        /**
         * Handles the close request for the input panel.
         */
        public void dispose()
        {
            // Leaves every field null, so this must run at most once per panel. The frame's
            // dispose guarantees that.
            container.removeAll();
            container.setLayout(null);
            frequencySpinner.dispose();
            container = null;
            frequencySpinner = null;
        }
    }

    /**
     * Contains all the GUI elements for an output.
     */
    public static class OutputPanel
    {
        private JPanel container;
        private UswJSpinnerGroup frequencySpinner;
        private UswComboGroup hfOnOff;
        private UswJSpinnerGroup pegelSpinner;

        public OutputPanel()
        {
            container = new JPanel(new GridBagLayout());

            // Create the GUI components.
            frequencySpinner = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.5, 108.0);

            // Save all available combo box values as an array to be parseable by the UswComboBox.
            String[] comboEntries = new String[]
            {
                    RESOURCE_BUNDLE.getString("ChannelUnit.off"), RESOURCE_BUNDLE.getString("ChannelUnit.on")
            };
            // Entry order matters. The selection index, 0 for off and 1 for on, is sent to the
            // unit as the on/off byte.
            hfOnOff = new UswComboGroup(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, comboEntries);
            // A range of -15.0 to 0.0 dB in 0.5 steps keeps the sent value within 0 to 150 tenths
            // of a dB.
            pegelSpinner = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", 0.5, -15.0, 0.0);

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = new Insets(5, 5, 0, 5);
            // Add all components to the container.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            container.add(frequencySpinner, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            // Frequency and level share row 0, and the on/off box sits alone in row 1.
            container.add(pegelSpinner, gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            container.add(hfOnOff, gridBagConstraints);
        }

        /**
         * Returns the container which holds all GUI elements of the output.
         * @return The container.
         */
        public JPanel getContainer()
        {
            return container;
        }

        /**
         * Gets the {@link UswJSpinnerGroup} for the UFO311's output frequency.
         * @return The frequency {@link UswJSpinnerGroup}.
         */
        public UswJSpinnerGroup getFrequencySpinner()
        {
            return frequencySpinner;
        }

        /**
         * Returns the enabler for the HF output.
         * @return The HF output enabler box.
         */
        public UswComboGroup getHFOnOff()
        {
            return hfOnOff;
        }

        /**
         * Gets the {@link UswJSpinnerGroup} for the UFO311's pegel.
         * @return The pegel {@link UswJSpinnerGroup}.
         */
        public UswJSpinnerGroup getPegelSpinner()
        {
            return pegelSpinner;
        }

        /**
         * Handles the close request for the output panel.
         */
        public void dispose()
        {
            // Same single-use rule as InputPanel.dispose.
            container.removeAll();
            container.setLayout(null);
            frequencySpinner.dispose();
            hfOnOff.dispose();
            pegelSpinner.dispose();
            container = null;
            frequencySpinner = null;
            hfOnOff = null;
            pegelSpinner = null;
        }
    }

}
