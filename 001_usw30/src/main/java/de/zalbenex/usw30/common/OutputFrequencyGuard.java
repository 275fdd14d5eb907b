package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.paramlistener.IParameterListener;
import de.zalbenex.usw30.plugins.paramlistener.ParameterListenerManager;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.ICarrierValuesListener;
import de.zalbenex.usw30.values.SystemValueController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The <code>OutputFrequencyGuard</code> class is a singleton class which
 * tracks the output spectra of the channel units within the system. It checks
 * whether there are any conflicts in frequency ranges between the modules and
 * displays a warning if necessary.
 * <p>
 * Additionally this class tracks changes on the frequency ranges of the
 * USW30's system and updates its internal data structure accordingly.
 */
public final class OutputFrequencyGuard implements IParameterListener, ICarrierValuesListener {

  /**
   * Static fields initialize in textual order, so the logger and both bundles exist before the
   * constructor of the singleton below runs.
   */
  private static final Logger logger = Logger.getLogger(OutputFrequencyGuard.class);

  /** Localized user interface strings */
  private static final ZalbenexResourceBundle usw30Bundle =
    ZalbenexResourceBundle
      .createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());

  /** Localized channel unit strings */
  private static final ZalbenexResourceBundle channelUnitBundle =
    ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
                                                + GeneralPrefs.getInstance().getLanguage());

  /** USW30's only instance of this class */
  private static final OutputFrequencyGuard instance = new OutputFrequencyGuard();

  /**
   * A {@link Comparator} which orders the modified {@link Parameter}s in a
   * sorted set without duplicates.
   */
  private final Comparator comparator = new ParameterValueComparator();

  /**
   * A {@link Map} which maps a key to the outputspectrum-range (begin, output
   * frequency, end). The key is built from the carrier number, the port number
   * and the twin.
   */
  private final Map outputSpectra = new TreeMap();


  /**
   * Creates a new {@link OutputFrequencyGuard} instance, registers itself as
   * {@link IParameterListener} for the events returned by
   * {@link #getEventNames()} and registers itself as
   * {@link ICarrierValuesListener} to get notified when a module is removed.
   * 
   * @see OutputFrequencyGuard
   * @see #valueChanged(String, Parameter, Object)
   */
  private OutputFrequencyGuard() {
    // Instance field initializers run before this body, so outputSpectra already exists when
    // events start arriving.
    ParameterListenerManager.getInstance().addListener(this);
    // The carrier listener keeps outputSpectra in step when a card or a whole carrier is removed
    // (see carrierEvent and systemEvent).
    SystemValueController.getInstance().addCarrierValuesListener(this);
  }


  /**
   * Returns the only instance of this class.
   * 
   * @return This <code>OutputFrequencyGuard</code> class's only instance.
   * @see OutputFrequencyGuard
   */
  public static OutputFrequencyGuard getInstance() {
    return instance;
  }


  /**
   * Returns the twin-name for the specified carrier, port and twin.
   * 
   * @param carrierNumber
   *          The current carrier number
   * @param portNumber
   *          The current port number
   * @param twin
   *          The twin
   * @return Name of the specified twin
   */
  public final String getTwinName(final int carrierNumber, final int portNumber, final GUIElement.TWIN twin) {
    // Returns null if any step of the controller lookup fails.
    ICarrierCompositionController carrierCompositionController =
      ApplicationAdapter.getInstance().getCarrierCompositionController();
    // get a reference to the carrier controller
    ICarrierController carrierController = carrierCompositionController.getCarrierController(carrierNumber);
    if (carrierController == null) {
      logger.error("OutputFrequencyGuard.getConflictingPositions(...): Unable to get carrier controller "
                   + carrierNumber + "!");
      return null;
    }
    // Get the module port controller
    IPortController portController = carrierController.getTargetUnit(portNumber);
    if (portController == null) {
      logger.error("OutputFrequencyGuard.getConflictingPositions(...): Unable to get port controller " + portNumber
                   + " (carrier " + carrierNumber + ")!");
      return null;
    }
    // Get the GUIController
    IPlugin guiController = ((USW30PortController) portController).getGUIController();
    // The cast above assumes every port controller is a USW30PortController; any other type throws
    // ClassCastException.
    if (guiController == null) {
      logger.error("OutputFrequencyGuard.getConflictingPositions(...): Unable to get channel unit implementation for carrier "
                   + carrierNumber + ", port " + portNumber + "!");
      return null;
    }
    // Return the twin-designation
    return guiController.getTwinDesignation(twin);
  }


  /**
   * Returns the positions whose output spectrum conflicts with the output
   * spectrum of the specified carrier, port and twin.
   * 
   * @param carrierNumber
   *          The carrier-number
   * @param portNumber
   *          The port-number
   * @param twin
   *          The tuner-twin
   * @param leaveOutSlot
   *          Indicates if the specified position itself should be left out
   * @return Returns an array which contains the carrier-, port- and twin-number
   *         of the conflict-positions, or null if there is none
   */
  public final int[][] getConflictingPositions(final int carrierNumber,
                                               final int portNumber,
                                               final GUIElement.TWIN twin,
                                               final boolean leaveOutSlot) {
    // Check if a warning should be displayed
    if (!GeneralPrefs.getInstance().getWarningFreqConflictSwitch()) {
      // With conflict warnings switched off, every caller sees "no conflict", so checkConflicts
      // confirms with OK without showing a dialog.
      return null;
    }
    ICarrierCompositionController carrierCompositionController =
      ApplicationAdapter.getInstance().getCarrierCompositionController();
    // get a reference to the carrier controller
    ICarrierController carrierController = carrierCompositionController.getCarrierController(carrierNumber);
    if (carrierController == null) {
      logger.error("OutputFrequencyGuard.getConflictingPositions(...): Unable to get carrier controller "
                   + carrierNumber + "!");
      return null;
    }
    // Get the module port controller
    IPortController portController = carrierController.getTargetUnit(portNumber);
    if (portController == null) {
      logger.error("OutputFrequencyGuard.getConflictingPositions(...): Unable to get port controller " + portNumber
                   + " (carrier " + carrierNumber + ")!");
      return null;
    }
    // Get the GUIController
    IPlugin guiController = ((USW30PortController) portController).getGUIController();
    if (guiController == null) {
      logger.error("OutputFrequencyGuard.getConflictingPositions(...): Unable to get channel unit implementation for carrier "
                   + carrierNumber + ", port " + portNumber + "!");
      return null;
    }
    // Get the output-spectrum of the specified port
    float outputBegin = guiController.getOutputSpectrumBegin(twin);
    float outputEnd = guiController.getOutputSpectrumEnd(twin);
    // A begin or end of 0 is treated as "no spectrum known" for this twin, and nothing is
    // reported.
    if (outputBegin == 0.0f || outputEnd == 0.0f) {
      return null;
    }
    // Kept equal to usedKeys.size(); it sizes the result array.
    int length = 0;
    // Create a list containing all conflict-positions
    List usedKeys = new ArrayList();
    // Block all other calls
    synchronized (outputSpectra) {
      // Go through all tuners/slots combinations
      for (Iterator keys = outputSpectra.keySet().iterator(); keys.hasNext();) {
        // Stored arrays are {begin, output frequency, end}, compared against the freshly queried
        // begin/end. Edges are half-open, so ranges that only touch do not conflict. Example:
        // stored [100, 108] and queried [108, 116] gives no conflict; queried [104, 112] conflicts
        // because 100 <= 104 < 108.
        Integer key = (Integer) keys.next();
        // Get the spectra for this key
        float[] spectrum = (float[]) outputSpectra.get(key);
        // before conflict | after conflict | over conflict
        // | ... [ ... ] ... ... [ ... ] ... ... [...]
        if ((spectrum[0] < outputEnd && (outputEnd <= spectrum[2])) || (spectrum[0] <= outputBegin
                                                                        && (outputBegin < spectrum[2]))
            || (outputBegin <= spectrum[0] && spectrum[2] <= outputEnd)) {
          // if the specified position is not to be left out, count every
          // conflicting position
          if (!leaveOutSlot) {
            // Without leaveOutSlot the queried position itself is normally among the matches,
            // since its own stored range overlaps its current one.
            length++;
            usedKeys.add(key);
            continue;
          }
          // get the carrier, port and twin-number
          int carrierNumberConflict = carrierOf(key);
          int portNumberConflict = portOf(key);
          GUIElement.TWIN twinConflict = twinOf(key);
          // Only count all other and not this port
          if (!((carrierNumberConflict == carrierNumber) && (portNumberConflict == portNumber) && twinConflict
            .equals(twin))) {
            length++;
            usedKeys.add(key);
          }
        }
      }
      // No conflicts gives null, never an empty array; callers test for null.
      if (usedKeys.isEmpty()) {
        return null;
      }
      // Now create the array with all collected keys and values
      int[][] data = new int[length][3];
      int count = 0;
      // TreeMap iteration is in ascending key order, so rows come out sorted by carrier, then
      // port, then twin.
      for (Integer usedKey : (List<Integer>) usedKeys) {
        data[count][0] = carrierOf(usedKey);
        data[count][1] = portOf(usedKey);
        // The twin is returned as its index; use TWIN.getTwinForIndex to turn it back.
        data[count][2] = twinOf(usedKey).getIndex();
        count++;
      }
      return data;
    }
  }


  /**
   * Returns a {@link List} with texts describing all channel units whose
   * output spectrum conflicts with the specified one.
   * 
   * @param carrierNumber
   *          The carrier-number
   * @param portNumber
   *          The port-number
   * @param twin
   *          The twin
   * @param leaveOutSlot
   *          Indicates if the specified position itself should be left out
   * @return The texts, or null if there is no conflict
   */
  public final List getConflictingTexts(final int carrierNumber,
                                        final int portNumber,
                                        final GUIElement.TWIN twin,
                                        final boolean leaveOutSlot) {
    // Get the conflicting positions
    int[][] data = getConflictingPositions(carrierNumber, portNumber, twin, leaveOutSlot);
    if (data == null) {
      return null;
    }
    // Create the result list
    List result = new ArrayList(data.length);
    for (int i = 0; i < data.length; i++) {
      // Get the conflict-range for this slot
      Integer key2 = makeKey(data[i][0], data[i][1], GUIElement.TWIN.getTwinForIndex(data[i][2]));
      // range[1] is the stored output frequency, not a band edge; it is the value shown in the
      // text.
      float[] range = (float[]) outputSpectra.get(key2);
      // Build the text ====================================================================
      StringBuilder builder = new StringBuilder();
      // 1. Channel unit from a slot
      ChannelUnitValues cuValues = SystemValueController.getInstance().getChannelUnit(data[i][0], data[i][1]);
      if (cuValues == null) {
        builder.append(channelUnitBundle.getString("portctrl.unknowntype"));
      } else {
        builder.append(cuValues.getName());
      }
      builder.append(", ");
      // Carrier 0 is the base module; any other number is shown as that extension module's number.
      if (data[i][0] == 0) {
        // Display "base module"
        builder.append(usw30Bundle.getString("usw30.basicModuleCarrier"));
      } else {
        // Display "extension module #"
        builder.append(usw30Bundle.getString("usw30.extensionModuleCarrier"));
        builder.append(" ");
        builder.append(data[i][0]);
      }
      builder.append(", ");
      // Display "position "
      builder.append(channelUnitBundle.getString("ChannelUnit.position"));
      builder.append(" ");
      // Port numbers are zero-based internally and shown one-based, so port 0 reads as position 1.
      builder.append(data[i][1] + 1);
      builder.append(", ");
      // Get the twin designation
      builder.append(getTwinName(data[i][0], data[i][1], GUIElement.TWIN.getTwinForIndex(data[i][2])));
      builder.append(": ");
      // Append the frequency
      builder.append(DecimalSeparatorUtil.getLocalizedString(range[1], 2, 2));
      builder.append(" MHz");
      result.add(builder.toString());
    }
    return result;
  }


  /**
   * Checks for conflicting channel units and displays the result as
   * {@link JOptionPane} in a sheet.
   * 
   * @param pressButtonListener
   *          the listener which is notified about the pressed button
   * @param changedCards
   *          the channel units where the output frequency has changed or null
   *          for a complete check of all
   */
  public final void checkConflicts(final IPressButtonListener pressButtonListener, final ChannelUnit... changedCards) {
    // Number of ranges checked. A value of 1 selects the singular header (message2) instead of
    // message3.
    final int[] rangeCount = { 0 };
    List content = new ArrayList();
  
    // only check changed cards
    if (changedCards != null && changedCards.length != 0) {
      // find all modified parameters
      // use a tree set to avoid duplicate entries
      Set modifiedParameters = new TreeSet(comparator);
      // The TreeSet drops parameters the comparator considers equal, so each one is checked only
      // once even if several cards list it.
      for (int i = 0; i < changedCards.length; ++i) {
        for (Parameter par : (Collection<Parameter>) changedCards[i].getParameters()) {
          List events = par.getEvents();
          if (events != null && events.contains("outputFrequency")) {
            modifiedParameters.add(par);
          }
        }
      }
      
      // Counts parameters, not twins, so one parameter with two twins still counts as one.
      rangeCount[0] = modifiedParameters.size();
  
      if (modifiedParameters.isEmpty()) {
        // No output-frequency parameter changed, so the listener gets OK directly and no dialog is
        // shown.
        pressButtonListener.buttonPressed(JOptionPane.OK_OPTION);
        return;
      }
      for (Parameter par : (Set<Parameter>) modifiedParameters) {
        int carrierNo = par.getChannelUnit().getCarrierNumber();
        int portNo = par.getChannelUnit().getSlotNumber();
        List twins = par.getEventTwins();
        // for non-tuner twins there is no entry in the par.getEventTwin()
        if (twins == null) {
          twins = new ArrayList(1);
          twins.add(GUIElement.TWIN.A);
        }
        for (Iterator it = twins.iterator(); it.hasNext();) {
          GUIElement.TWIN twin = (GUIElement.TWIN) it.next();
          // leaveOutSlot is true so a changed card is never reported as conflicting with itself.
          List conflicts = getConflictingTexts(carrierNo, portNo, twin, true);
          if (conflicts != null) {
            // A blank line separates groups; compactLines later merges repeated blanks and
            // duplicate entries.
            if (!content.isEmpty()) {
              content.add(" ");
            }
            content.addAll(conflicts);
          }
        }
      }
  
  
    // check all cards
    } else {
      // The lock is held for the whole full check. getConflictingPositions takes the same monitor
      // again, which is allowed because Java monitors are reentrant.
      synchronized (outputSpectra) {
        rangeCount[0] = outputSpectra.size();
  
        // find all conflicting ranges
        Map conflicts = new TreeMap();
        // Groups keys by output frequency. The float is autoboxed to a Float key, so the groups
        // are visited in ascending frequency order.
        for (Iterator it = outputSpectra.keySet().iterator(); it.hasNext();) {
          Integer key = (Integer) it.next();
          float[] spectrum = (float[]) outputSpectra.get(key);
          Set ranges = (Set) conflicts.get(spectrum[1]);
          if (ranges == null) {
            ranges = new TreeSet();
            conflicts.put(spectrum[1], ranges);
          }
          ranges.add(key);
        }
  
  
        // check if the conflicts are real conflicts
        for (Iterator ranges = conflicts.keySet().iterator(); ranges.hasNext();) {
          Set range = (Set) conflicts.get(((Float) ranges.next()).floatValue());
          for (Iterator it = range.iterator(); it.hasNext();) {
            Integer key = (Integer) it.next();
            int carrierNo = carrierOf(key);
            int portNo = portOf(key);
            GUIElement.TWIN twin = twinOf(key);
            // Without leaveOutSlot the list normally contains this position too, so only more than
            // one entry means another position conflicts. Each pair is reported from both sides;
            // compactLines drops the repeats.
            List conflict = getConflictingTexts(carrierNo, portNo, twin, false);
            if (conflict != null && conflict.size() > 1) {
              if (!content.isEmpty()) {
                content.add(" ");
              }
              content.addAll(conflict);
            }
          }
        }
  
        conflicts.clear();
      }
    }
  
    // no conflicts => execute action
    if (content.isEmpty()) {
      // No conflicts found, so the listener gets OK without a dialog.
      pressButtonListener.buttonPressed(JOptionPane.OK_OPTION);
      return;
    }
  
    // create the error message
    content = compactLines(content);
  
    // only display the first 11 of so much problems
    int count = (content.size() < 16 ? content.size() : 11);
    // create another field group for the message content and the final space
    String[] lines = new String[count + 4];
  
    // create the first line
    if (changedCards == null || changedCards.length == 0) {
      // check all
      lines[0] = channelUnitBundle.getString("guard.outputfreq.message1");
    } else if (rangeCount[0] == 1) {
      lines[0] = channelUnitBundle.getString("guard.outputfreq.message2");
    } else {
      lines[0] = channelUnitBundle.getString("guard.outputfreq.message3");
    }
  
    // append an empty line to the text
    lines[1] = " ";
  
    // append the conflicts
    for (int i = 0; i < count; ++i) {
      // Up to 15 content lines are shown in full; from 16 on, count drops to 11. lines holds the
      // header and a blank line, then count content lines, then a blank line and the question,
      // which is count + 4 in all.
      lines[i + 2] = (String) content.get(i);
    }
  
    // create a final line if so much conflicts exists
    if (content.size() > count) {
      // count the remaining conflicts
      int moreConflicts = 0;
      // The summary at lines[count + 1] replaces the last shown conflict, so counting starts at
      // count - 1. Example: 20 lines gives count 11; content 0..9 is shown and the non-blank lines
      // among content 10..19 are counted.
      for (int i = count - 1; i < content.size(); ++i) {
        // Blank separator lines are not counted as conflicts.
        if (((String) content.get(i)).trim().length() > 0) {
          ++moreConflicts;
        }
      }
  
      // write the message
      StringBuilder builder = new StringBuilder();
      builder.append("(");
      builder.append(moreConflicts);
      builder.append(" ");
      builder.append(channelUnitBundle.getString("guard.moreconflicts"));
      builder.append("...)");
  
      lines[count + 1] = builder.toString();
    }
  
    // add the final line
    lines[count + 2] = " ";
    lines[count + 3] = channelUnitBundle.getString("guard.question.continue");
  
    // create the JOptionPane and display it in a sheet
    JOptionPane pane = new JOptionPane(lines, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
    // The listener receives whichever of YES or NO the user presses.
    USW30Frame.getInstance().showJOptionPaneAsSheet(pane, pressButtonListener);
  }

  /**
   * Generates a key for the specified carrier, port and twin.
   * 
   * @param carrierNumber
   *          The carrier-number
   * @param portNumber
   *          The port-number
   * @param twin
   *          The tuner-twin
   * @return The generated key
   */
  private static Integer makeKey(final int carrierNumber, final int portNumber, final GUIElement.TWIN twin) {
    // Example: carrier 2, port 5, twin index 1 gives 2051. This only decodes correctly while port
    // < 100 and twin index < 10; otherwise keys collide. Ascending keys order by carrier, then
    // port, then twin.
    return carrierNumber * 1000 + portNumber * 10 + twin.getIndex();
  }


  /**
   * Returns the carrier-number for the specified key.
   * 
   * @param key
   *          The key to get the carrier-number from
   * @return The carrier-number
   */
  private static int carrierOf(final Integer key) {
    // 2051 / 1000 = 2.
    return key.intValue() / 1000;
  }


  /**
   * Returns the port-number for the specified key.
   * 
   * @param key
   *          The key to get the port-number from
   * @return The port-number
   */
  private static int portOf(final Integer key) {
    // (2051 % 1000) / 10 = 5.
    return (key.intValue() % 1000) / 10;
  }


  /**
   * Returns the tuner-twin for the specified key.
   * 
   * @param key
   *          The key to get the tuner-twin from
   * @return The tuner-twin
   */
  private static GUIElement.TWIN twinOf(final Integer key) {
    // 2051 % 10 = 1.
    return GUIElement.TWIN.getTwinForIndex(key.intValue() % 10);
  }


  /**
   * Removes multiple empty lines and lines with duplicate entries in the
   * {@link List}.
   */
  private static List compactLines(List lines) {
    // remove all lines, which are equal to internal lines
    for (int i = 0; i < lines.size(); ++i) {
      // The list passed in is modified in place and also returned.
      String line = (String) lines.get(i);
      // Blank lines are exempt here; they are handled by the passes below.
      if (!"".equals(line.trim())) {
        // Runs backwards so remove(j) does not skip entries; the first occurrence is the one kept.
        for (int j = lines.size() - 1; j > i; --j) {
          if (line.equals(lines.get(j))) {
            lines.remove(j);
          }
        }
      }
    }
  
    // remove all multiple space-lines
    for (int i = lines.size() - 1; i > 0; --i) {
      String line0 = (String) lines.get(i);
      String line1 = (String) lines.get(i - 1);
  
      if (("".equals(line0.trim())) && ("".equals(line1.trim()))) {
        lines.remove(i);
      }
    }
  
    // remove all leading empty lines
    while (!lines.isEmpty() && ((String) lines.get(0)).trim().length() == 0) {
      lines.remove(0);
    }
  
    // remove all exceeding empty lines
    while (!lines.isEmpty() && ((String) lines.get(lines.size() - 1)).trim().length() == 0) {
      lines.remove(lines.size() - 1);
    }
  
    // remove all remaining empty lines
    if (lines.size() == 3 && ((String) lines.get(1)).trim().length() == 0) {
      lines.remove(1);
    }
  
    return lines;
  }


//
// =====================================================================================
// IParameterListener
// =====================================================================================
//

  /**
   * {@inheritDoc}
   * 
   * @return an {@link List} containing two event-names: '
   *         <code>outputFrequency</code>' and '
   *         <code>recalcOutputSpectrum</code>'.
   */
  @Override
  public final List getEventNames() {
    // valueChanged treats every event other than "outputFrequency" as a recalculation.
    List names = new ArrayList(2);
    names.add("outputFrequency");
    names.add("recalcOutputSpectrum");
    return names;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void valueWillChange(final String eventName, final Parameter parameter, final Object newValue) {
    // nothing to do here
  }


  /**
   * {@inheritDoc}
   * <p>
   * Whenever the output frequency of a parameter changes a new outputspectrum
   * will be created for the parameter's slot and stored in the {@link Map}.
   * On a "recalcOutputSpectrum" event the stored spectrum is recalculated
   * keeping the known output frequency.
   * 
   * @param eventName
   *          The name of the event
   * @param parameter
   *          The parameter
   * @param newValue
   *          The new value
   * @see #outputSpectra
   */
  @Override
  public final void valueChanged(final String eventName, final Parameter parameter, final Object newValue) {
    // get the parameter-owner's position where the event occurred
    int carrierNumber = parameter.getChannelUnit().getCarrierNumber();
    int portNumber = parameter.getChannelUnit().getSlotNumber();
    // Negative carrier or slot numbers are ignored and nothing is stored.
    if (carrierNumber < 0 || portNumber < 0) {
      return;
    }
    ICarrierCompositionController carrierCompositionController =
      ApplicationAdapter.getInstance().getCarrierCompositionController();
    // get a reference to the carrier controller
    ICarrierController carrierController = carrierCompositionController.getCarrierController(carrierNumber);
    if (carrierController == null) {
      logger.error("OutputFrequencyGuard.valueChanged(...): Unable to get carrier controller " + carrierNumber + "!");
      return;
    }
    // Get the module port controller
    IPortController portController = carrierController.getTargetUnit(portNumber);
    if (portController == null) {
      logger.error("OutputFrequencyGuard.valueChanged(...): Unable to get port controller " + portNumber + " (carrier "
                   + carrierNumber + ")!");
      return;
    }
    // Get the GUIController
    IPlugin guiController = ((USW30PortController) portController).getGUIController();
    // Returns silently here, without logging like the lookups above do.
    if (guiController == null) {
      return;
    }
    List twins = parameter.getEventTwins();
    // For non-tuner twins there is no entry in the par.getEventTwin()
    if (twins == null) {
      twins = new ArrayList(1);
      twins.add(GUIElement.TWIN.A);
    }
    for (Iterator it = twins.iterator(); it.hasNext();) {
      GUIElement.TWIN twin = (GUIElement.TWIN) it.next();
      // Create the appropriate key
      Integer key = makeKey(carrierNumber, portNumber, twin);
      // Any event other than "outputFrequency" is handled as "recalcOutputSpectrum".
      if ("outputFrequency".equals(eventName)) {
        float[] spectrum = new float[3];
        spectrum[0] = guiController.getOutputSpectrumBegin(twin);
        // The parameter value must be a Float, or this throws ClassCastException.
        spectrum[1] = ((Float)parameter.getValue()).floatValue();
        spectrum[2] = guiController.getOutputSpectrumEnd(twin);
        synchronized (outputSpectra) {
          outputSpectra.put(key, spectrum);
        }

        // the name is "recalcOutputSpectrum"
      } else {
        // get the conflict-range for this slot
        float[] conflict = (float[])outputSpectra.get(key);
        if (conflict != null) {
          float[] spectrum = new float[3];
          spectrum[0] = guiController.getOutputSpectrumBegin(twin);
          // Keeps the known output frequency and refreshes only the band edges.
          spectrum[1] = conflict[1];
          spectrum[2] = guiController.getOutputSpectrumEnd(twin);

          synchronized (outputSpectra) {
            outputSpectra.put(key, spectrum);
          }
        }
      }
    }
  }


//
// =====================================================================================
// ICarrierValuesListener
// =====================================================================================
//

  /**
   * {@inheritDoc}
   * <p>
   * This class implements the {@link ICarrierValuesListener} interface only for
   * the method
   * {@link ICarrierValuesListener#carrierEvent(CarrierValues, ChannelUnitValues, Event)}
   * to get notified if a module is removed.
   */
  @Override
  public final void carrierEvent(final CarrierValues carrierValues,
                                 final ChannelUnitValues cardValues,
                                 final ICarrierValuesListener.Event event) {
    // react only if a card should be removed
    if (event != ICarrierValuesListener.Event.WILL_BE_REMOVED) {
      // Only acts before removal; every other event is ignored.
      return;
    }
    // get the carrier- and slot-number
    int carrierNumber = carrierValues.getNumber();
    int portNumber = cardValues.getPosition();

    // remove all old keys
    synchronized (outputSpectra) {
      // All twins are removed because the event does not say which ones had entries. Removing an
      // absent key does nothing.
      GUIElement.TWIN[] twins = GUIElement.TWIN.values();
      for (int i = 0; i < twins.length; ++i) {
        Integer key = makeKey(carrierNumber, portNumber, twins[i]);
        outputSpectra.remove(key);
      }
    }
  }


  /**
   * {@inheritDoc}
   * <p>
   * This class implements the {@link ICarrierValuesListener} interface only for
   * the method {@link ICarrierValuesListener#systemEvent(CarrierValues, Event)}
   * to get notified if a carrier is removed, which changes the numbers of the
   * following carriers.
   */
  @Override
  public final void systemEvent(final CarrierValues carrierValues, final ICarrierValuesListener.Event event) {
    // react only if a carrier should be removed
    if (event != ICarrierValuesListener.Event.WILL_BE_REMOVED) {
      // Only acts when a carrier is about to be removed.
      return;
    }
    // get the carrier-number
    int carrierNumber = carrierValues.getNumber();

    // change all references to the old carrier and set them to the new
    // carrier-number
    synchronized (outputSpectra) {
      // create a map for the values which have to be moved
      Map newValues = new TreeMap();
      // go through all entries in the map
      for (Iterator keys = outputSpectra.keySet().iterator(); keys.hasNext();) {
        // Get a specific key
        Integer key = (Integer) keys.next();
        // Is this mapping affected?
        int cNum = carrierOf(key);
        // Only carriers numbered above the removed one move down. Example: removing carrier 1
        // turns key 2051 into 1051.
        if (cNum > carrierNumber) {
          // get all data
          int portNumber = portOf(key);
          GUIElement.TWIN twin = twinOf(key);
          float[] spectrum = (float[]) outputSpectra.get(key);

          // store the key to the data which have to be changed
          keys.remove();
          // Moved entries are collected and inserted after the loop, and removal goes through the
          // iterator. Changing outputSpectra directly while iterating its key set would throw
          // ConcurrentModificationException.
          newValues.put(makeKey(cNum - 1, portNumber, twin), spectrum);
        }
      }
      // insert all values, using the new key
      outputSpectra.putAll(newValues);
    }
  }

}
