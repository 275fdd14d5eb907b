package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import java.awt.Dimension;
import javax.swing.JButton;

/**
 * Diese Klasse stellt die View für die Einstellungen zu Satelliten dar.
 * 
 */
public final class SatControl
{

    final static Logger logger = Logger.getLogger(SatControl.class);

    /**
     * The bundle name is the base name with the language from GeneralPrefs appended. It is built
     * once when the class loads, so a later language change does not reach this bundle.
     */
    static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
            + GeneralPrefs.getInstance().getLanguage());

    /** Aktuelle ZF-Frequenz. */
    private float zfFrequency = 0;

    /** Minimale ZF-Frequenz. */
    double minInputFrequency = 0;

    /** Maximale ZF-Frequenz. */
    double maxInputFrequency = 1000;

    /** Minimale Symbolrate. */
    double minSymbolRate = 0;

    /** Maximale Symbolrate. */
    double maxSymbolRate = 100;

    /** Transmission Mode */
    final ISatelliteConstants.TransmissionMode transmissionMode;

    /** Media Type */
    private ISatelliteConstants.MediaType mediaType;

    /**
     * Media types that setMediaType accepts. The constructor fills this once, with TV and Radio
     * when the caller passes null.
     */
    final List supportedMediaTypes = new ArrayList(2);

    /** Map of satellites. */
    private Map satellites;

    /** Liste von Programmen bzw. Transponder-Frequenzen. */
    private List programList;

    /** Map : Transponder-Frequenz -> Transpondername (Programmname). */
    private Map transponderMap;

    /** Satellite Wizard View */
    SatControl.SatelliteView view;

    /** Listener für den Suchen Knopf */
    private ActionListener searchButtonListener;

    /** Search Controller */
    static SearchProgramBouquetController searchController;

    /** Listener für den Preferences Knopf */
    private ActionListener prefsButtonListener;

    /** Optionaler Name dieses Satellite Control */
    private final String controlName;

    /**
     * This varargs array is empty when no listener is passed. It is null only if a caller passes
     * null explicitly, which selectSatelliteAndProgramOrBouquet checks for.
     */
    private final IMediaTypeListener[] mediaTypeListeners;

    /** boolean if radio and tv is shown in control */
    private boolean radioAndTvMode = false;

    /**
     * mediaType must not be null, because setMediaType calls equals on the current value.
     */
    public SatControl(ISatelliteConstants.TransmissionMode transmissionMode, ISatelliteConstants.MediaType mediaType,
            List supportedMediaTypes, String name, IMediaTypeListener... listener)
    {
        this.transmissionMode = transmissionMode;
        this.mediaType = mediaType;
        this.controlName = name;
        mediaTypeListeners = listener;

        // A null list means both TV and Radio are supported.
        if (supportedMediaTypes == null)
        {
            this.supportedMediaTypes.add(ISatelliteConstants.MediaType.TV);
            this.supportedMediaTypes.add(ISatelliteConstants.MediaType.Radio);
        }
        else
        {
            this.supportedMediaTypes.addAll(supportedMediaTypes);
        }

        // The view reads the four range fields while it is built, so its spinners start at the
        // field defaults (0 to 1000 MHz, 0 to 100 MS/s). They keep these until
        // initInputFrequencyRange and initSymbolRateRange run. The view must exist before the
        // button listeners below are attached.
        view = new SatControl.SatelliteView(this);

        searchButtonListener = new SatSearchActionListener(this);
        view.getSearchButton().addActionListener(searchButtonListener);

        prefsButtonListener = new PreferencesOpenListener(this);
        view.getPrefsButton().addActionListener(prefsButtonListener);
    }

    /**
     * Intialisiert dieses View mit Initialwerten.
     * 
     * @param refValueZeroIsExtern
     *            Flag, ob Channelnummer 0 Satellitenkanal oder externer Eingang
     * @param loFrequency
     *            LO-Frequenz, wird nur übernommen, wenn sie eine bekannte LO-Frequenz ist
     * @param zfFreq
     *            ZF-Frequenz für die Eingangsfrequenz
     * @param step
     *            für die Frequenz
     * @param symbolRate
     *            initialrate
     * @param symbolRateStep
     *            für die Rate
     * @param satId
     *            letzte verwendete Satellit-ID
     * @param musicManagerMode
     *            whether radio and tv programs are shown together
     */
    public final void init(boolean refValueZeroIsExtern, int loFrequency, double zfFreq, double step, double symbolRate,
            double symbolRateStep, short satId, boolean musicManagerMode)
    {
        // Must be set before loadSatellites, which chooses the media types from it.
        radioAndTvMode = musicManagerMode;

        loadSatellites();

        int frequency = loFrequency;
        boolean foundFrequency = false;

        ISatelliteConstants.LoFrequency[] loFrequencies = ISatelliteConstants.LoFrequency.values();
        // Stops at the first LoFrequency equal to the given LO. Only such a known value is taken
        // as is.
        for (int i = 0; !foundFrequency && i < loFrequencies.length; i++)
        {
            foundFrequency = frequency == loFrequencies[i].getFrequency();
        }

        Satellite satellite = getSelectedSatellite();
        // -1 stands for no selected satellite when FrequencyPrefs is asked.
        short id = satellite == null ? -1 : satellite.getFirstId().shortValue();

        // An unknown LO falls back to the low LO stored for this satellite.
        int loFreq = foundFrequency ? frequency : FrequencyPrefs.getInstance().getLoFrequency(id);

        Object value;

        // Reselects only when the combo is empty or holds a different LO.
        if ((value = view.getLoFreqGroup().getValue()) == null || ((Integer) value).intValue() != loFreq)
        {
            view.getLoFreqGroup().setSelection(false, Integer.valueOf(loFreq));
        }

        // The input frequency is LO plus ZF, e.g. LO 9750 MHz and ZF 1200 MHz give 10950 MHz. With
        // no LO selected, the ZF value is used as is.
        int freqLOtmp = view.getLoFreqGroup().getValue() == null ? 0 : ((Integer) view.getLoFreqGroup().getValue()).intValue();
        view.getInputFreqGroup().setValue(refValueZeroIsExtern, freqLOtmp + zfFreq);
        view.getInputFreqGroup().setStep(step);
        // Uses satId from the caller, not the id of the selected satellite.
        updateInputFrequencyRange(satId); // updates range and background
        updateZfFrequency();

        view.getSymbolRateGroup().setValue(false, symbolRate);
        view.getSymbolRateGroup().setStep(symbolRateStep);

        // Runs last. It selects satId in the satellite combo and, through handleSatList, loads the
        // programs and derives the input frequency from LO and ZF.
        updateSatelliteList(refValueZeroIsExtern, satId);
    }

    /**
     * Selects both program and satellite. Needed for search gui
     * 
     * @param satellite
     * @param program
     */
    public final void selectSatelliteAndProgramOrBouquet(Satellite satellite, SatProgram program)
    {
        // only update program list if needed
        if (!satellite.equals(getSelectedSatellite()) || (!radioAndTvMode && mediaType != program.getMediaType()))
        {
            // Reached when the satellite differs or, outside combined radio and TV mode, the media
            // type differs. setMediaType ignores unsupported types with a log entry. The listeners
            // then receive whatever media type is current afterwards.
            if (mediaType != program.getMediaType())
            {
                setMediaType(program.getMediaType()); // modifies current list of satellites

                if (mediaTypeListeners != null)
                {
                    for (int i = 0; i < mediaTypeListeners.length; i++)
                    {
                        mediaTypeListeners[i].mediaTypeChanged(controlName, mediaType);
                    }
                }
            }

            // Reloads for the media type now in effect, also when only the satellite changed.
            loadSatellites();

            // set satellite list
            int selectedSatId = -1;
            // The TreeSet orders satellites by their natural ordering, so counter is each one's
            // position in the combo model. selectedSatId stays -1 if the satellite is not in the
            // reloaded map.
            final Set set = new TreeSet(satellites.values());
            final DefaultComboBoxModel model = new DefaultComboBoxModel();
            int counter = 0;
            for (Iterator iter = set.iterator(); iter.hasNext(); counter++)
            {
                final Satellite entry = (Satellite) iter.next();

                if (entry.equals(satellite))
                {
                    selectedSatId = counter;
                }

                model.addElement(entry);
            }
            view.getSatListGroup().setComboModel(model);
            view.getSatListGroup().setSelection(true, selectedSatId);

            // load programs
            if (transmissionMode.equals(ISatelliteConstants.TransmissionMode.Analog))
            {
                loadAnalogPrograms();
            }
            else
            {
                loadTransponders();
            }

            updateProgramList();
        }

        // always update symbol rate
        view.getSymbolRateGroup().setValue(true, program.getSymbolRate() / 1000.0);

        // update frequency
        float frequency = program.getFrequency();
        // The LO band is chosen first, so the input range already matches the band of the new
        // frequency when the value is set.
        updateLoFrequencySelection(frequency);
        view.getInputFreqGroup().setValue(true, frequency);
        updateZfFrequency();

        // set correct program in program list
        updateProgramSelection();

        // Trigger selection even if current program has not changed
        ActionListener actionListener = view.getProgListGroup().getActionListener();

        if (actionListener != null)
        {
            // Listeners on the program combo must accept a null event here.
            actionListener.actionPerformed(null);
        }
    }

    /**
     * Reagiert auf aktualisierte Input Frequenzen.
     * 
     * @return neue InputFreq
     */
    public final float handleInputFreq()
    {
        // The LO band follows the input frequency first, so the ZF derived next uses the new LO.
        // The caller receives the ZF, not the input frequency.
        updateLoFrequencySelection(view.getInputFreqGroup().getValue());
        updateZfFrequency();
        updateProgramSelection();

        return zfFrequency;
    }

    /**
     * React on changed symbolrate.
     * 
     * @return current symbolate
     */
    public final float handleSymbolRate()
    {
        // The returned rate is in MS/s.
        updateProgramSelection();

        return view.getSymbolRateGroup().getValue();
    }

    /**
     * Sets min and max value of symbolrate.
     * 
     * @param minSymbolRate
     *            Minimal wert [MS/s].
     * @param maxSymbolRate
     *            Maximal wert [MS/s].
     */
    public final void initSymbolRateRange(double minSymbolRate, double maxSymbolRate)
    {
        this.minSymbolRate = minSymbolRate;
        this.maxSymbolRate = maxSymbolRate;

        view.getSymbolRateGroup().setMinMaxValues(minSymbolRate, maxSymbolRate);
    }

    /**
     * Sets min and max value of input frequency.
     * 
     * @param minInputFrequency
     *            Minimal wert [MHz].
     * @param maxInputFrequency
     *            Maximal wert [MHz].
     * @param nodeID
     *            Node-ID.
     */
    public final void initInputFrequencyRange(double minInputFrequency, double maxInputFrequency, short nodeID)
    {
        this.minInputFrequency = minInputFrequency;
        this.maxInputFrequency = maxInputFrequency;

        final Satellite satellite = SatController.getInstance().getSatellite(nodeID);
        // A nodeID without a known satellite is used directly as the FrequencyPrefs id.
        final short id = satellite == null ? nodeID : satellite.getFirstId().shortValue();

        float inputFrequency = view.getInputFreqGroup().getValue();

        // The input range covers both bands: minimum plus low LO up to maximum plus high LO. E.g.
        // 950 to 2150 MHz with LOs 9750 and 10600 give 10700 to 12750 MHz.
        view.getInputFreqGroup().setMinMaxValues(this.minInputFrequency + FrequencyPrefs.getInstance().getLoFrequency(id), this.maxInputFrequency
                + FrequencyPrefs.getInstance().getHiFrequency(id));
        // The previous value is put back after the range change.
        view.getInputFreqGroup().setValue(false, inputFrequency);

        float zfFreq = view.getZFFreqGroup().getValue();
        // The ZF spinner gets the raw range, with no LO added.
        view.getZFFreqGroup().setMinMaxValues(this.minInputFrequency, this.maxInputFrequency);
        view.getZFFreqGroup().setValue(false, zfFreq);
    }

    /** Updates input frequency range and background. */
    private void updateInputFrequencyRange(short id)
    {
        // Same range rule as initInputFrequencyRange, using the stored limits, and the background
        // is refreshed afterwards.
        float inputFrequency = view.getInputFreqGroup().getValue();

        view.getInputFreqGroup().setMinMaxValues(minInputFrequency + FrequencyPrefs.getInstance().getLoFrequency(id),
                maxInputFrequency + FrequencyPrefs.getInstance().getHiFrequency(id));
        view.getInputFreqGroup().setValue(false, inputFrequency);
        view.getInputFreqGroup().updateBackground();
    }

    /**
     * LO-Frequenz wurde verändert.
     * 
     * @return aktuelle LO-frequenz
     */
    public final int handleLOFreq()
    {
        Satellite satellite = getSelectedSatellite();
        short nodeID = satellite == null ? -1 : satellite.getFirstId().shortValue();
        // The range follows the new LO before ZF is recomputed from the unchanged input frequency.
        // The returned LO is 0 when none is selected.
        updateInputFrequencyRange(nodeID);
        int loFrequency = view.getLoFreqGroup().getValue() == null ? 0 : ((Integer) view.getLoFreqGroup().getValue()).intValue();
        updateZfFrequency();
        updateProgramSelection();

        return loFrequency;
    }

    /**
     * Called on change of internal ZF Freq. Updates input frequency control.
     * 
     * @return Aktuelle Frequenz.
     */
    public final float handleZfFrequency()
    {
        return handleZfFrequency(true);
    }

    /**
     * Called on change of internal ZF Freq. Updates input frequency control.
     * 
     * @param filterChannelList
     *            should the channel list also be updated or only control values (i.e. freq)?
     * @return Aktuelle Frequenz.
     */
    public final float handleZfFrequency(boolean filterChannelList)
    {
        int loFreq = view.getLoFreqGroup().getValue() == null ? 0 : ((Integer) view.getLoFreqGroup().getValue()).intValue();

        float newZfFreq = view.getZFFreqGroup().getValue();
        float inputFreq = loFreq + newZfFreq;

        // Exact float comparison. When neither ZF nor the derived input frequency changed, no
        // control is set.
        if (newZfFreq == zfFrequency && inputFreq == view.getInputFreqGroup().getValue())
        {
            return zfFrequency;
        }

        zfFrequency = newZfFreq;

        view.getInputFreqGroup().setValue(filterChannelList, inputFreq);

        // restore the ZF control if setting the input frequency changed it
        if (view.getZFFreqGroup().getValue() != newZfFreq)
        {
            view.getZFFreqGroup().setValue(newZfFreq);
        }

        return zfFrequency;
    }

    /**
     * Called after change of frequency. Updates lo frequency and zf frequency.
     */
    private void updateZfFrequency()
    {
        int loFrequency = view.getLoFreqGroup().getValue() == null ? 0 : ((Integer) view.getLoFreqGroup().getValue()).intValue();
        // ZF is input minus LO, e.g. 10950 - 9750 = 1200 MHz. With no LO selected (0), ZF equals
        // the input frequency.
        float newZfFreq = view.getInputFreqGroup().getValue() - loFrequency;

        // Exact float comparison; an unchanged ZF leaves the spinner untouched.
        if (newZfFreq == zfFrequency)
        {
            return;
        }

        zfFrequency = newZfFreq;
        view.getZFFreqGroup().setValue(zfFrequency);
    }

    /**
     * Selects the entry of the program list that matches the current input frequency.
     */
    private void updateProgramSelection()
    {
        // Nothing is loaded before init or after dispose.
        if (satellites == null)
        {
            return;
        }
        if (programList == null && transponderMap == null)
        {
            // Tries once to load the lists for the selected satellite. If there are still no
            // lists, no satellite is selected.
            handleSatList(true);
            if (programList == null && transponderMap == null)
            {
                return;
            }
        }
        float freq = view.getInputFreqGroup().getValue();

        try
        {
            if (transmissionMode.equals(ISatelliteConstants.TransmissionMode.Digital))
            {
                // Linear scan with exact float comparison. Only a frequency equal to a transponder
                // key selects an entry.
                for (Iterator it = this.transponderMap.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry currentEntry = (Map.Entry) it.next();

                    float freqCurrent = ((Float) currentEntry.getKey()).floatValue();
                    if (freqCurrent == freq)
                    {
                        FrequencyEntry fe = new FrequencyEntry(freqCurrent, (String) currentEntry.getValue());

                        view.getProgListGroup().setSelection(false, fe);

                        return;
                    }
                }

                // frequency is not in list
                view.getProgListGroup().setSelection(false, -1);
            }
            else
            {
                Satellite sat = getSelectedSatellite();
                if (sat != null)
                {
                    String programName = SatController.getInstance().getProgramName(sat.getFirstId(), freq);

                    // binarySearch needs programList sorted, which loadAnalogPrograms ensures. A
                    // name that is not found gives a negative index.
                    int index = Collections.binarySearch(programList, programName);

                    // index of the program in the sorted program list
                    view.getProgListGroup().setSelection(false, index);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, e.g. from a list not loaded for the current mode, clears the
            // selection. Nothing is set when it is already clear.
            if (view.getProgListGroup().getSelection() != -1)
            {
                view.getProgListGroup().setSelection(false, -1);
            }
        }
    }

    /**
     * Called on a selected satellites list.
     * 
     * @return current node id
     */
    public final short handleSatList()
    {
        return handleSatList(true);
    }

    /**
     * Called on a selected satellites list.
     * 
     * @param filterChannelList
     *            should the channel list also updated or only control values (i.e. freq)?
     * @return current node id
     */
    public final short handleSatList(boolean filterChannelList)
    {
        Satellite satellite = getSelectedSatellite();
        if (satellite != null)
        {
            if (transmissionMode.equals(ISatelliteConstants.TransmissionMode.Analog))
            {
                loadAnalogPrograms(); // get current programs of selected satellite
            }
            else
            {
                loadTransponders();
            }

            updateProgramList();

            int loFrequency = this.view.getLoFreqGroup().getValue() == null ? 0 : ((Integer) this.view.getLoFreqGroup().getValue()).intValue();
            if (loFrequency == 0) // save current ZF-frequency if program entry changes
            {
                // With no LO selected, the band is chosen from the input frequency and the ZF
                // spinner gets back its earlier value. handleZfFrequency then derives the input
                // frequency from that ZF.
                float tmpZf = zfFrequency;
                updateLoFrequencySelection(view.getInputFreqGroup().getValue());
                view.getZFFreqGroup().setValue(false, tmpZf);
            }

            handleZfFrequency(filterChannelList); // updates inputfreq

            return satellite.getFirstId().shortValue();
        }

        // 0 means no satellite is selected.
        return 0;
    }

    /**
     * Gibt die Namen des aktuell gewählten transponders zurück.
     * 
     * @return Aktueller Transpondername. Liefert "" bei Nicht-Digitalbetrieb oder bei Frequenzen, auf denen kein Name bekannt ist, oder bei externer
     *         Zuspielung.
     */
    public final String getTransponderName()
    {
        final float freq = getTransponderFrequency();
        if (freq != 0)
        {
            // The float is boxed to a Float, the key type of transponderMap.
            return (String) this.transponderMap.get(freq);
        }

        return "";
    }

    /**
     * Liefert die aktuelle Transponder-Frequenz.
     * 
     * @return Die aktuelle Transponder-Frequenz oder 0 bei externer Zuspielung.
     */
    public final float getTransponderFrequency()
    {
        if (view.getProgListGroup().getSelection() != -1 && this.transponderMap != null)
        {
            // Only a digital program combo holds FrequencyEntry items. transponderMap is loaded
            // only when the mode is not Analog.
            FrequencyEntry fe = (FrequencyEntry) view.getProgListGroup().getValue();

            return fe.getFrequency();
        }

        return 0.0f;
    }

    /**
     * Called, on program list changes.
     * 
     * @return description of the selected program list, without the (n) part.
     */
    public final String handleProgList()
    {
        String description;

        // Without a selected satellite, this returns "" and changes no control.
        if (this.view.getSatListGroup().getSelection() == -1)
        {
            return "";
        }

        float freqNeu = 0;
        Satellite satellite = getSelectedSatellite();

        if (transmissionMode.equals(ISatelliteConstants.TransmissionMode.Digital))
        {
            String nodeName = getTransponderName();
            // Text from the last '(' on is dropped, e.g. "Name (3)" becomes "Name".
            int k = nodeName.lastIndexOf('(');
            if (k >= 0)
            {
                description = nodeName.substring(0, k).trim();
            }

            else
            {
                description = nodeName.trim();
            }

            // 0 when no transponder is selected.
            freqNeu = getTransponderFrequency();
        }
        else
        {
            int k;
            String s1;

            int selectedIndex = this.view.getProgListGroup().getSelection();
            s1 = selectedIndex != -1 && this.programList != null ? (String) this.programList.get(selectedIndex) : "";

            k = s1.lastIndexOf('(');
            if (k >= 0)
            {
                description = s1.substring(0, k).trim();
            }
            else
            {
                description = s1.trim();
            }

            if (satellite != null)
            {
                // The analog frequency is looked up by the stripped name. It stays 0 without a
                // satellite.
                freqNeu = SatController.getInstance().getSatelliteFrequency(satellite.getFirstId(), transmissionMode, description);
            }
        }

        // Here the input value is set before the LO band is chosen.
        view.getInputFreqGroup().setValue(freqNeu);
        updateLoFrequencySelection(freqNeu);

        if (transmissionMode.equals(ISatelliteConstants.TransmissionMode.Digital) && satellite != null)
        {
            float symbolRate = SatController.getInstance().getTransponderSymbolRate(satellite.getFirstId(), description, freqNeu);

            // The stored rate is divided by 1000 for the MS/s spinner, e.g. 27500 becomes 27.5.
            view.getSymbolRateGroup().setValue(symbolRate / 1000.0);
        }

        return description;
    }

    /**
     * Liefert den aktuelle Satellit.
     * 
     * @return Aktueller Satellit oder <code>null</code>.
     */
    private Satellite getSelectedSatellite()
    {
        return (Satellite) this.view.getSatListGroup().getValue();
    }

    /**
     * Updates the Selected lo Frequency and the input frequency range because it changes with the lo frequency.
     * 
     * @param freq
     *            input frequency
     */
    private void updateLoFrequencySelection(float freq)
    {
        Satellite satellite = getSelectedSatellite();
        short nodeID = satellite == null ? -1 : satellite.getFirstId().shortValue();

        // Below the switch frequency the low LO is selected; at or above it, the high LO.
        if (freq < FrequencyPrefs.getInstance().getSwitchFrequency(nodeID))
        {
            this.view.getLoFreqGroup().setSelection(Integer.valueOf(FrequencyPrefs.getInstance().getLoFrequency(nodeID)));
        }
        else
        {
            this.view.getLoFreqGroup().setSelection(Integer.valueOf(FrequencyPrefs.getInstance().getHiFrequency(nodeID)));
        }

        updateInputFrequencyRange(nodeID);
    }

    private void updateSatelliteList(boolean filterChannelList, short nodeID)
    {
        // The short is boxed to a Short key. A nodeID missing from the map leaves no satellite
        // selected (index -1).
        Satellite selectedSatellite = (Satellite) this.satellites.get(nodeID);

        Set set = new TreeSet(this.satellites.values());
        DefaultComboBoxModel newModel = new DefaultComboBoxModel();

        int selectedIndex = -1;
        int counter = 0;
        for (Iterator iter = set.iterator(); iter.hasNext(); counter++)
        {
            Satellite satellite = (Satellite) iter.next();

            if (satellite.equals(selectedSatellite))
            {
                selectedIndex = counter;
            }

            newModel.addElement(satellite);
        }

        this.view.getSatListGroup().setComboModel(newModel);
        this.view.getSatListGroup().setSelection(false, selectedIndex);
        handleSatList(filterChannelList);

        updateProgramList();
        updateProgramSelection();
    }

    /** Updates the Program List info view. */
    private void updateProgramList()
    {
        // If the list for the current mode is null, the combo keeps its previous model.
        if (this.transmissionMode.equals(ISatelliteConstants.TransmissionMode.Digital) && this.transponderMap != null)
        {
            Iterator iterator = this.transponderMap.entrySet().iterator();

            // must reset freqlist for each satellite
            Set freqList = new TreeSet();
            // Iterate through all entries
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                freqList.add(new FrequencyEntry((Float) entry.getKey(), (String) entry.getValue()));
            }

            // A new model is built on every call, ordered by FrequencyEntry's ordering.
            view.getProgListGroup().setComboModel(new DefaultComboBoxModel(freqList.toArray()));
        }
        else if (this.transmissionMode.equals(ISatelliteConstants.TransmissionMode.Analog) && this.programList != null)
        {
            // Keeps the order of programList, which loadAnalogPrograms sorted.
            view.getProgListGroup().setComboModel(new DefaultComboBoxModel(this.programList.toArray()));
        }
    }

    /** Loads the list of satellites for the current parameters. */
    private void loadSatellites()
    {
        if (radioAndTvMode)
        {
            // radio and tv mode
            satellites =
                    SatController.getInstance().getSatellites(ISatelliteConstants.MediaType.Radio,
                            transmissionMode);
            // In combined mode the TV satellites are added to the radio map. Map.putAll lets a TV
            // entry replace a radio entry with the same key.
            satellites.putAll(SatController.getInstance().getSatellites(ISatelliteConstants.MediaType.TV, transmissionMode));
        }

        else
        {
            satellites = SatController.getInstance().getSatellites(mediaType, transmissionMode);
        }
    }

    /**
     * Lädt die aktuelle Programmliste, muss aktualisiert werden, wenn sich der gewählte Satellit geändert hat.
     */
    private void loadAnalogPrograms()
    {
        if (this.programList != null)
        {
            // The old list is emptied first; without a selected satellite it stays empty.
            this.programList.clear();
        }

        Satellite satellite = getSelectedSatellite();
        if (satellite != null)
        {
            if (radioAndTvMode)
            {
                programList = SatController.getInstance().getProgramList(satellite.getFirstId(), ISatelliteConstants.MediaType.TV);
                // TV programs come first with radio appended; the sort below merges them.
                programList.addAll(SatController.getInstance().getProgramList(satellite.getFirstId().shortValue(), ISatelliteConstants.MediaType.Radio));
            }
            else
            {
                programList = SatController.getInstance().getProgramList(satellite.getFirstId(), this.mediaType);
            }

            Collections.sort(programList); // program list has to be sorted for correct search mechanism
        }
    }

    /**
     * Updates the transponderMap for the selected satellite.
     */
    private void loadTransponders()
    {
        if (this.programList != null)
        {
            // Also empties the analog program list. Without a selected satellite, transponderMap
            // is replaced by an empty map.
            this.programList.clear();
        }

        Satellite satellite = getSelectedSatellite();
        if (satellite != null)
        {
            if (radioAndTvMode)
            {
                this.transponderMap = SatController.getInstance().getTransponderMap(satellite.getFirstId(), ISatelliteConstants.MediaType.Radio);
                // Radio goes in first, so a TV transponder on the same frequency replaces the
                // radio entry.
                this.transponderMap.putAll(SatController.getInstance().getTransponderMap(satellite.getFirstId(), ISatelliteConstants.MediaType.TV));
            }

            else
            {
                this.transponderMap = SatController.getInstance().getTransponderMap(satellite.getFirstId(), this.mediaType);
            }
        }
        else
        {
            this.transponderMap = Collections.EMPTY_MAP;
        }
    }

    /**
     * Sets the media type e.g. for populating the satellite combo box with programs. Note that the actual Program type shown may differ according to
     * the used view.
     * 
     * @param mediaType
     */
    public final void setMediaType(ISatelliteConstants.MediaType mediaType)
    {
        // An unsupported type is logged and ignored, leaving every field unchanged.
        if (!this.supportedMediaTypes.contains(mediaType))
        {
            logger.error("SatControl.setMediaType(...): Media type is not supported: " + mediaType);

            return;
        }

        boolean differentMediaType = !this.mediaType.equals(mediaType);

        this.mediaType = mediaType;

        if (differentMediaType)
        {
            // Read before loadSatellites replaces the map, so the same satellite can be reselected
            // by its first id.
            Satellite currentSat = getSelectedSatellite();
            loadSatellites();

            if (currentSat != null)
            {
                short satId = currentSat.getFirstId().shortValue();
                updateSatelliteList(true, satId);
                // Derives the input frequency from LO and ZF for the reloaded lists.
                handleZfFrequency();
            }
        }
    }

    public final SatControl.SatelliteView getView()
    {
        return view;
    }

    public final void dispose()
    {
        if (searchButtonListener != null)
        {
            view.getSearchButton().removeActionListener(searchButtonListener);
            searchButtonListener = null;
        }

        if (prefsButtonListener != null)
        {
            view.getPrefsButton().removeActionListener(prefsButtonListener);
            prefsButtonListener = null;
        }

        // After this, view is null and every method that uses it fails.
        view.dispose();
        view = null;

        satellites = null;
        transponderMap = null;
    }


    /**
     * Holds the Swing groups of a SatControl. satListGroup is built at field initialisation, the
     * others in the constructor.
     */
    public static class SatelliteView
    {

        // satellite
        private UswComboGroup satListGroup = new UswComboGroup(SatControl.resourceBundle.getString("ChannelUnit.satellite"), null,
                new DefaultComboBoxModel(), 300);

        // program
        private UswComboGroup progListGroup;

        // SearchButton
        private JButton searchButton;

        // inputfrequency
        private UswJSpinnerGroup inputFreqGroup;

        // internal zf-frequency
        private UswJSpinnerGroup zfFreqGroup;

        // preferences
        private JButton prefsButton;

        // symbol rate
        private UswJSpinnerGroup symbolRateGroup;

        // local oscillator frequencies
        private UswComboGroup loFreqGroup;

        /**
         * wizard's frequency and symbol-rate limits become the starting spinner ranges, read only
         * here. wizard is also handed to the program list renderer.
         */
        public SatelliteView(SatControl wizard)
        {
            satListGroup.setDynamicComboBoxTootip(true);

            // program list, search button
            progListGroup =
                    new UswComboGroup(SatControl.resourceBundle.getString("ChannelUnit.program"), null, new DefaultComboBoxModel(), 300);
            progListGroup.setDynamicComboBoxTootip(true);
            ProgramListCellRenderer renderer = new ProgramListCellRenderer(wizard);
            progListGroup.setComboRenderer(renderer);
            // The same renderer also receives the popup events of the program combo.
            progListGroup.setPopupMenuListener(renderer);

            searchButton = new JButton();
            searchButton.setIcon(SatControl.resourceBundle.getIcon("search.search"));
            searchButton.setToolTipText(SatControl.resourceBundle.getString("search.title"));
            progListGroup.exchangeUnit(searchButton);

            inputFreqGroup =
                    new UswJSpinnerGroup(SatControl.resourceBundle.getString("ChannelUnit.satfrequency"), "MHz", 1.0, wizard.minInputFrequency,
                            wizard.maxInputFrequency);
            symbolRateGroup =
                    new UswJSpinnerGroup(SatControl.resourceBundle.getString("ChannelUnit.symbolrate"), "MS/s", 1.0, wizard.minSymbolRate, wizard.maxSymbolRate);

            // The LO combo offers every LoFrequency value in enum order. SatControl.init takes a given
            // LO as is only if it is one of these values.
            ISatelliteConstants.LoFrequency[] values = ISatelliteConstants.LoFrequency.values();
            Integer[] loFrequencies = new Integer[values.length];

            for (int i = 0; i < values.length; i++)
            {
                loFrequencies[i] = Integer.valueOf(values[i].getFrequency());
            }

            loFreqGroup = new UswComboGroup(SatControl.resourceBundle.getString("ChannelUnit.lofrequency"), "MHz", loFrequencies);
            // The ZF spinner starts with the same limits as the input spinner; SatControl later gives
            // the two different ranges.
            zfFreqGroup =
                    new UswJSpinnerGroup(SatControl.resourceBundle.getString("ChannelUnit.zffrequency"), "MHz", 1.0, wizard.minInputFrequency,
                            wizard.maxInputFrequency);

            prefsButton = new JButton();
            prefsButton.setIcon(SatControl.resourceBundle.getIcon("prefs"));
            prefsButton.setToolTipText(SatControl.resourceBundle.getString("prefs.tooltip"));
            zfFreqGroup.addAfterUnit(prefsButton);
        }

        /** Extra initializations. */
        public void initGUI()
        {
            // loFrequency
            loFreqGroup.setPreferredWidth(80);

            // satellite group
            satListGroup.setSelection(false, -1);
            satListGroup.setPreferredWidth(170);

            // program group
            progListGroup.setPreferredWidth(170);

            // progSearchButton
            searchButton.setPreferredSize(new Dimension(21, 21));

            // prefsButton
            prefsButton.setPreferredSize(new Dimension(21, 21));
        }

        public UswComboGroup getSatListGroup()
        {
            return satListGroup;
        }

        public UswJSpinnerGroup getInputFreqGroup()
        {
            return inputFreqGroup;
        }

        public UswJSpinnerGroup getSymbolRateGroup()
        {
            return symbolRateGroup;
        }

        public UswJSpinnerGroup getZFFreqGroup()
        {
            return zfFreqGroup;
        }

        public UswComboGroup getProgListGroup()
        {
            return progListGroup;
        }

        public JButton getSearchButton()
        {
            return searchButton;
        }

        public JButton getPrefsButton()
        {
            return prefsButton;
        }

        public UswComboGroup getLoFreqGroup()
        {
            return loFreqGroup;
        }

        /**
         * Macht Objekt mit new-Operator unbenutzbar. Muss von Unterklassen ggfs überladen werden!
         */
        public void dispose()
        {
            // Only the groups are disposed; the buttons are just dropped. After this, every getter
            // returns null.
            satListGroup.dispose();
            progListGroup.dispose();
            inputFreqGroup.dispose();
            symbolRateGroup.dispose();
            loFreqGroup.dispose();
            zfFreqGroup.dispose();

            satListGroup = null;
            progListGroup = null;

            searchButton = null;
            prefsButton = null;

            inputFreqGroup = null;
            symbolRateGroup = null;
            loFreqGroup = null;
            zfFreqGroup = null;
        }
    }
}
