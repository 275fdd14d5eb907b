package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.tree.NavigationTreeIconManager;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.PANEL;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElement.TYPE;
import de.zalbenex.usw30.plugins.data.PanelTitle;
import de.zalbenex.usw30.plugins.data.TabTitle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public abstract class AbstractUfoCompactFrameBaseV1 extends AbstractUfoCompactFrameBase
{
   public static final Logger LOGGER = Logger.getLogger(AbstractUfoCompactFrameBaseV1.class);

   /** The main resource bundle for localized strings of gui elements */
   private static final ZalbenexResourceBundle mainResourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30"
         + GeneralPrefs.getInstance().getLanguage());

   /** The resource bundle for localized strings of gui elements of a card */
   public static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
         + GeneralPrefs.getInstance().getLanguage());

   /* Default tab titles */
   public static final String DEFAULT_TWIN_A_TABTITLE = RESOURCE_BUNDLE.getString("tab.twin.title") + " I";
   /**
    * The default titles are resolved once from the channel unit bundle and differ only by the " I"
    * and " II" suffix.
    */
   public static final String DEFAULT_TWIN_B_TABTITLE = RESOURCE_BUNDLE.getString("tab.twin.title") + " II";

   /* Default insets for input, stream and output panel */
   private static final Insets defaultInsets = new Insets(5, 10, 5, 10);
   private static final Insets firstRowInsets = new Insets(5, 10, 10, 10);

   /** The tabbed pane base component */
   private final JTabbedPane tabbedPane = new JTabbedPane();

   /** The tabbed panel for twin a */
   private final TabbedPanel twinAPanel;

   /** The tabbed panel for twin b */
   private final TabbedPanel twinBPanel;

   /** The card base unit */
   public ChannelUnit unit;

   /** The panel map with panels within the tabbed panes which may contain gui elements */
   private final Map panelMap = new HashMap();

   private JPanel buttonPanel;
   private JButton refreshButton;
   private JButton saveButton;
   private JButton abortButton;

   public AbstractUfoCompactFrameBaseV1(final ChannelUnit unit, boolean canResize)
   {
      // Only the two stream sections follow canResize. Input and output are always enabled on both
      // twins.
      this(unit, true, canResize, true, true, canResize, true);
   }

   public AbstractUfoCompactFrameBaseV1(final ChannelUnit unit, boolean inputAEnabled, boolean streamAEnabled, boolean outputAEnabled, boolean inputBEnabled,
         boolean streamBEnabled, boolean outputBEnabled)
   {
      this.unit = unit;
      final String inputTitleA = resolvePanelTitle(TWIN.A, PANEL.INPUT, "ChannelUnit.input");
      final String streamTitleA = resolvePanelTitle(TWIN.A, PANEL.STREAM, "ChannelUnit.stream");
      final String outputTitleA = resolvePanelTitle(TWIN.A, PANEL.OUTPUT, "ChannelUnit.output");
      final String inputTitleB = resolvePanelTitle(TWIN.B, PANEL.INPUT, "ChannelUnit.input");
      final String streamTitleB = resolvePanelTitle(TWIN.B, PANEL.STREAM, "ChannelUnit.stream");
      final String outputTitleB = resolvePanelTitle(TWIN.B, PANEL.OUTPUT, "ChannelUnit.output");

      // Panel for twin a tab
      twinAPanel = new TabbedPanel(inputAEnabled, streamAEnabled, outputAEnabled, inputTitleA, streamTitleA, outputTitleA);

      // Panel for twin b tab
      twinBPanel = new TabbedPanel(inputBEnabled, streamBEnabled, outputBEnabled, inputTitleB, streamTitleB, outputTitleB);

      // Add tabs with panel
      TabTitle tab;
      // Twin A must be added first and twin B second, because setGUIElements addresses them as tab
      // indices 0 and 1.
      if ((tab = unit.getTabTitle(TWIN.A)) == null)
         tabbedPane.add(DEFAULT_TWIN_A_TABTITLE, twinAPanel);
      else
         tabbedPane.add(tab.getTitle(RESOURCE_BUNDLE), twinAPanel);

      if ((tab = unit.getTabTitle(TWIN.B)) == null)
         tabbedPane.add(DEFAULT_TWIN_B_TABTITLE, twinBPanel);
      else
         tabbedPane.add(tab.getTitle(RESOURCE_BUNDLE), twinBPanel);

      // Add tabbed pane
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(tabbedPane, BorderLayout.CENTER);

      // Add button panel with buttons
      refreshButton = mainResourceBundle.createButton("button.undo", true, true, false, true);
      saveButton = mainResourceBundle.createButton("button.store", true, true, false, true);
      abortButton = mainResourceBundle.createButton("button.close", true, true, false, true);

      // Every button gets the widest preferred width so all three render at equal width. For
      // example, widths of 70, 80 and 65 become 80 each. Each button keeps its own preferred
      // height.
      final int preferredWidth = Math.max(Math.max(refreshButton.getPreferredSize().width, saveButton.getPreferredSize().width), abortButton.getPreferredSize().width);
      Dimension size = refreshButton.getPreferredSize();
      size.width = preferredWidth;
      refreshButton.setPreferredSize(size);
      size = saveButton.getPreferredSize();
      size.width = preferredWidth;
      saveButton.setPreferredSize(size);
      size = abortButton.getPreferredSize();
      size.width = preferredWidth;
      abortButton.setPreferredSize(size);
      final JPanel buttonsL = new JPanel();
      buttonsL.add(refreshButton);
      buttonsL.add(saveButton);
      buttonsL.add(abortButton);
      buttonPanel = new JPanel(new BorderLayout());
      // Empty border of 4 top, 5 left, 3 bottom and 5 right around the button row.
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(4, 5, 3, 5));
      buttonPanel.add(buttonsL, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // Set the status icon
      setFrameIcon(NavigationTreeIconManager.UNIT_OK_ICON);

      /** Layout the gui elements */
      layoutElements();
      // Panel keys are the base index plus the twin offset, so twin B panels sit at base + 1. Keys
      // with no laid-out element give null, and setGUIElements skips those.
      setGUIElements((JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.INPUT))), // Twin A Input
            (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.STREAM))), // Twin A Stream
            (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.OUTPUT))), // Twin A
                                                                                           // Output
            (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.INPUT) + 1)), // Twin B Input
            (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.STREAM) + 1)), // Twin B Stream
            (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.OUTPUT) + 1))); // Twin B
                                                                                                // Output
   }

   /**
    * Gets the panel title and returns a default value if none is present.
    * 
    * @param twin
    *           the {@code TWIN} attribute.
    * @param panel
    *           the {@code PANEL} attribute.
    * @param defTitle
    *           the resource key of the default title to use if none was found.
    * @return the title of the given panel.
    */
   private String resolvePanelTitle(final TWIN twin, final PANEL panel, final String defTitle)
   {
      final PanelTitle title = unit.getPanelTitle(twin, panel);
      // The default is a resource key and is resolved through the channel unit bundle.
      if (title == null) return RESOURCE_BUNDLE.getString(defTitle);

      return title.getTitle(RESOURCE_BUNDLE);
   }

   /**
    * Layout the gui element panels like input, stream and output for both twins.
    */
   private void layoutElements()
   {
      // Create a hashmap with the bottom row of each panel
      final Map firstRowMap = new HashMap();
      // Keeps the largest posY per panel key. For example, elements at rows 0, 2 and 1 leave 2
      // stored. Elements with negative positions are counted here even though they are skipped
      // when laid out.
      for (GUIElement guiElement : (Collection<GUIElement>) unit.getGUIElements())
      {
         // The constructor and setGUIElements look twin B up at base + 1, so these keys only agree
         // with them when twin A has index 0 and twin B has index 1.
         Integer index = getPanelBaseIndex(guiElement.getPanel()) + guiElement.getTwin().getIndex();
         Integer posY = (Integer) firstRowMap.get(index);
         // A row equal to or below the stored one leaves the entry unchanged, so duplicate rows
         // keep the first value.
         if (posY != null && posY.intValue() >= guiElement.getPosY()) continue;

         firstRowMap.put(index, guiElement.getPosY());
      }

      // Layout all gui elements to their defined panel
      for (GUIElement guiElement : (Collection<GUIElement>) unit.getGUIElements())
      {
         // Elements with a negative column or row are not placed in any panel.
         if (guiElement.getPosX() < 0 || guiElement.getPosY() < 0) continue;

         // Select panel for gui element
         final Integer panelKey = getPanelBaseIndex(guiElement.getPanel()) + guiElement.getTwin().getIndex();
         JPanel panel;
         if ((panel = (JPanel) panelMap.get(panelKey)) == null)
         {
            panel = new JPanel(new GridBagLayout());
            panelMap.put(panelKey, panel);
         }
         // The key is always present because the first loop builds the same key from every
         // element, so unboxing here cannot hit a missing entry.
         final int minY = ((Integer) firstRowMap.get(panelKey)).intValue();

         // Add gui object with insets and anchor; the bottom row gets a larger bottom inset
         final GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridx = guiElement.getPosX();
         gbc.gridy = guiElement.getPosY();
         gbc.fill = GridBagConstraints.NONE;
         if (guiElement.getType() == TYPE.BUTTON)
            gbc.anchor = GridBagConstraints.EAST;
         else if (guiElement.getType() == TYPE.CHECKBOX)
            gbc.anchor = GridBagConstraints.CENTER;
         else
            gbc.anchor = GridBagConstraints.WEST;
         // Only elements on the largest row get the bottom inset of 10 instead of 5.
         if (minY == guiElement.getPosY())
            gbc.insets = firstRowInsets;
         else
            gbc.insets = defaultInsets;
         panel.add(guiElement.getGUIObject(), gbc);
      }
   }

   /**
    * Gets the panel which will be filled with the gui elements of a channel unit.
    * 
    * @param panel
    *           the {@code PANEL} field.
    * @param twin
    *           the {@code TWIN} field.
    * @return a {@code JPanel}.
    */
   public JPanel getPanel(final PANEL panel, final TWIN twin)
   {
      // Returns null when no element was laid out for that panel and twin and no panel was set for
      // it.
      return (JPanel) panelMap.get(getPanelBaseIndex(panel) + twin.getIndex());
   }

   /**
    * Gets the panel index to be used within the panel map.
    * 
    * @param panel
    *           the {@code PANEL} field.
    * @return the index as an {@code int} value.
    */
   private static int getPanelBaseIndex(final PANEL panel)
   {
      // Bases are 10 apart, so adding the twin offset of 1 never collides with another panel. Any
      // PANEL other than INPUT or STREAM maps to 30.
      if (panel == PANEL.INPUT) return 10;
      if (panel == PANEL.STREAM) return 20;
      return 30;
   }

   /**
    * Set objects to the gui elements panel for twin a.
    * 
    * @param inputA
    *           the input panel on twin a.
    * @param streamA
    *           the stream panel on twin a.
    * @param outputA
    *           the output panel on twin a.
    */
   public void setGUIElements(final JPanel inputA, final JPanel streamA, final JPanel outputA)
   {
      // Passing nulls for twin B leaves its panels and map entries unchanged, so the state of tab
      // 1 depends on earlier calls.
      setGUIElements(inputA, streamA, outputA, null, null, null);
   }

   /**
    * Set objects to the gui elements panel for twin a and twin b.
    * 
    * @param inputA
    *           the input panel on twin a.
    * @param streamA
    *           the stream panel on twin a.
    * @param outputA
    *           the output panel on twin a.
    * @param inputB
    *           the input panel on twin b.
    * @param streamB
    *           the stream panel on twin b.
    * @param outputB
    *           the output panel on twin b.
    */
   public final void setGUIElements(final JPanel inputA, final JPanel streamA, final JPanel outputA, final JPanel inputB, final JPanel streamB,
         final JPanel outputB)
   {
      if (inputA != null)
      {
         twinAPanel.inputPanel.removeAll();
         twinAPanel.inputPanel.add(inputA);
         panelMap.put(Integer.valueOf(getPanelBaseIndex(PANEL.INPUT)), inputA);
      }
      if (streamA != null && twinAPanel.streamPanel != null)
      {
         twinAPanel.streamPanel.removeAll();
         twinAPanel.streamPanel.add(streamA);
         panelMap.put(Integer.valueOf(getPanelBaseIndex(PANEL.STREAM)), streamA);
      }
      if (outputA != null)
      {
         twinAPanel.outputPanel.removeAll();
         twinAPanel.outputPanel.add(outputA);
         panelMap.put(Integer.valueOf(getPanelBaseIndex(PANEL.OUTPUT)), outputA);
      }
      // Tab 0 is always enabled here, whatever panels were passed.
      tabbedPane.setEnabledAt(0, true);

      if (inputB != null)
      {
         twinBPanel.inputPanel.removeAll();
         twinBPanel.inputPanel.add(inputB);
         panelMap.put(Integer.valueOf(getPanelBaseIndex(PANEL.INPUT) + 1), inputB);
      }
      if (streamB != null && twinBPanel.streamPanel != null)
      {
         twinBPanel.streamPanel.removeAll();
         twinBPanel.streamPanel.add(streamB);
         panelMap.put(Integer.valueOf(getPanelBaseIndex(PANEL.STREAM) + 1), streamB);
      }
      if (outputB != null)
      {
         twinBPanel.outputPanel.removeAll();
         twinBPanel.outputPanel.add(outputB);
         panelMap.put(Integer.valueOf(getPanelBaseIndex(PANEL.OUTPUT) + 1), outputB);
      }

      // Reads from the map, so twin B panels stored by an earlier call still count when null is
      // passed now.
      final JPanel inputPanel = (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.INPUT) + 1));
      final JPanel outputPanel = (JPanel) panelMap.get(Integer.valueOf(getPanelBaseIndex(PANEL.OUTPUT) + 1));
      // Tab 1 is enabled only if twin B has an input or output panel. A stream panel alone leaves
      // it disabled.
      tabbedPane.setEnabledAt(1, inputPanel != null || outputPanel != null);
   }

   /*
    * (non-Javadoc)
    * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase#getSelectedTabIndex()
    */
   @Override
   public int getSelectedTabIndex()
   {
      return tabbedPane.getSelectedIndex();
   }

   /**
    * Add a new tab to the {@code JTabbedPane}.
    * 
    * @param title
    *           the tab title.
    * @param component
    *           the gui stuff of the tab.
    * @return the index of the tab to be added.
    */
   public int addTab(final String title, final Component component)
   {
      tabbedPane.add(title, component);
      // The returned index is where the component ended up, which follows the two twin tabs added
      // in the constructor.
      return tabbedPane.indexOfComponent(component);
   }

   /**
    * Selects the tab at the requested {@code index} value.
    * 
    * @param index
    * <br>An integer value to be used as the selected index.
    */
   @Override
   public void selectTab(final int index)
   {
      tabbedPane.setSelectedIndex(index);
   }

   /**
    * Set the tab enabled state at the requested index.
    * 
    * @param index
    * <br>The index of the tab to change the enabled state.
    * @param enabled
    * <br>The enabled state to be set.
    */
   public void setTabEnabledAt(final int index, final boolean enabled)
   {
      tabbedPane.setEnabledAt(index, enabled);
   }

   /**
    * Checks if tab at the specified {@code index} is enabled and selectable.
    * 
    * @param index
    * <br>An integer value containing the requested index to check for.
    * @return {@code true} if tab at the {@code index} is enabled, otherwise {@code false}.
    */
   public boolean isTabEnabledAt(final int index)
   {
      return tabbedPane.isEnabledAt(index);
   }

   /**
    * Add a {@code ChangeListener} to the tabbed pane to get notified when selected tab index has changed.
    * 
    * @param cl
    * <br>The {@code ChangeListener} to register.
    */
   public void addTabChangeListener(final ChangeListener cl)
   {
      tabbedPane.addChangeListener(cl);
   }

   /**
    * Removes a {@code ChangeListener} from the tabbed pane to get no notification if selected tab index has changed.
    * 
    * @param cl
    * <br>The {@code ChangeListener} to unregister.
    */
   public void removeTabChangeListener(final ChangeListener cl)
   {
      tabbedPane.removeChangeListener(cl);
   }

   @Override
   public JButton getAbortButton()
   {
      return this.abortButton;
   }

   @Override
   public JButton getRefreshButton()
   {
      return this.refreshButton;
   }

   @Override
   public JButton getSaveButton()
   {
      return this.saveButton;
   }

   @Override
   public void dispose()
   {
      hide();
      // Clearing the preferred sizes drops the equal widths set in the constructor.
      if (refreshButton != null) refreshButton.setPreferredSize(null);
      if (saveButton != null) saveButton.setPreferredSize(null);
      if (abortButton != null) abortButton.setPreferredSize(null);
      if (buttonPanel != null)
      {
         buttonPanel.removeAll();
         buttonPanel.setLayout(null);
         buttonPanel.setBorder(null);
      }
      refreshButton = null;
      saveButton = null;
      abortButton = null;
      buttonPanel = null;

      // The twin panels are released after the buttons, and the content pane is cleared
      // afterwards. The unit is set to null only after that.
      twinAPanel.dispose();
      twinBPanel.dispose();
      tabbedPane.removeAll();
      getContentPane().removeAll();
      getContentPane().setLayout(null);
      unit = null;
      setFrameIcon(null);
      super.dispose();
   }

   /**
    * Stacks up to three titled sections for one twin. A disabled section leaves its field null.
    */
   public static class TabbedPanel extends JPanel
   {
      public JPanel inputPanel;
      public JPanel streamPanel;
      public JPanel outputPanel;

      public TabbedPanel(final boolean inputEnabled, final boolean streamEnabled, final boolean outputEnabled, final String inputTitle,
            final String streamTitle, final String outputTitle)
      {
         // The sections use fixed rows 0, 1 and 2. Disabled sections leave their row empty, and
         // GridBagLayout collapses empty rows, so no gap appears.
         super(new GridBagLayout());

         if (inputEnabled)
         {
            inputPanel = new JPanel(new GridBagLayout());
            // The spaces keep the title text off the border line.
            inputPanel.setBorder(BorderFactory.createTitledBorder(" " + inputTitle + " "));
            // A horizontal fill with weightx 1.0 stretches each section across the width. weighty
            // 0.0 keeps its natural height.
            add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                  0), 0, 0));
         }

         if (streamEnabled)
         {
            streamPanel = new JPanel(new GridBagLayout());
            streamPanel.setBorder(BorderFactory.createTitledBorder(" " + streamTitle + " "));
            add(streamPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                  0), 0, 0));
         }

         if (outputEnabled)
         {
            outputPanel = new JPanel(new GridBagLayout());
            outputPanel.setBorder(BorderFactory.createTitledBorder(" " + outputTitle + " "));
            add(outputPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                  0), 0, 0));
         }

         // Empty filler that takes the remaining space below the panels
         final JPanel filler = new JPanel();
         // A zero minimum and preferred size keep the filler from adding height of its own.
         filler.setMinimumSize(new Dimension(0, 0));
         filler.setPreferredSize(new Dimension(0, 0));
         // The filler is the only component with weighty, so it takes all extra height and keeps
         // the sections at the top. Rows 3 to 9 are empty and take no space.
         add(filler, new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      }

      public void dispose()
      {
         // The children are removed before the section fields are cleared, so the sections are
         // detached from this panel first.
         removeAll();
         setLayout(null);
         if (inputPanel != null)
         {
            inputPanel.removeAll();
            inputPanel.setBorder(null);
            inputPanel.setLayout(null);
         }
         if (streamPanel != null)
         {
            streamPanel.removeAll();
            streamPanel.setBorder(null);
            streamPanel.setLayout(null);
         }
         if (outputPanel != null)
         {
            outputPanel.removeAll();
            outputPanel.setBorder(null);
            outputPanel.setLayout(null);
         }

         inputPanel = null;
         streamPanel = null;
         outputPanel = null;
      }
   }
}
