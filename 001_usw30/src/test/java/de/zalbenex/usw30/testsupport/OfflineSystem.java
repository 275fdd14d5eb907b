package de.zalbenex.usw30.testsupport;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.gui.menu.CarrierPopupMenuController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.RootPaneContainer;
import javax.swing.tree.TreeNode;

/**
 * Test support for the full-edition system jobs, run behind the light edition's check: builds a system without a
 * device through the program's own menus and popups and reads it back (carriers, tree nodes, values). A menu item the
 * light edition disables is fired past its gate: its listeners run as its click would run them.
 */
public final class OfflineSystem {

    private OfflineSystem() {
    }

    /**
     * @return the program's menu bar
     */
    public static ApplicationMenuView menu() {
        return (ApplicationMenuView) ApplicationMenuController.getInstance().getView();
    }

    /**
     * Runs the item's action listeners on the event dispatch thread as its click does (also when the light edition
     * disabled it), then lets the event queue and the controllers' tasks settle.
     */
    public static void fire(AbstractButton item) throws Exception {
        onEdt(() -> {
            for (ActionListener listener : item.getActionListeners()) {
                listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
            }
            return null;
        });
        UnitHarness.settle();
    }

    /**
     * Closes the system without asking (no carriers, not dirty, no current file).
     */
    public static void reset() throws Exception {
        onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
        composition().removeAllCarriers();
        SaveController.getInstance().setIsDirty(false);
        SaveController.getInstance().setFile(null);
        UnitHarness.settle();
    }

    /**
     * System &gt; Create: adds a carrier and waits until its view is on the desktop.
     */
    public static void createCarrier() throws Exception {
        final int count = carriers();
        fire(menu().getSystemCreate());
        await("the new carrier", () -> carriers() == count + 1 && carrier(count).getView().isShowing());
        UnitHarness.settle();
    }

    /**
     * Port popup New &gt; category &gt; unit: places the unit in the empty port and waits for its tree node.
     *
     * @param unit the unit's display name as the popup shows it
     */
    public static void addUnit(int carrier, int port, String unit) throws Exception {
        fire(portPopupItem(carrier, port, unit));
        await("the unit's tree node", () -> {
            try {
                return onEdt(() -> unitNode(carrier, port) != null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Opens the popup of a port as a right click on its view in the carrier view does and gives one of its items
     * (closing the popup again).
     *
     * @param text the item's text, in the submenus too
     */
    public static JMenuItem portPopupItem(int carrier, int port, String text) throws Exception {
        final Component view = port(carrier, port).getView();
        onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        await("the port popup", () -> {
            try {
                return onEdt(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return onEdt(() -> {
            final JMenuItem item = find(MenuSelectionManager.defaultManager().getSelectedPath()[0], text);
            MenuSelectionManager.defaultManager().clearSelectedPath();
            if (item == null) {
                throw new IllegalArgumentException("No popup item " + text);
            }
            return item;
        });
    }

    /**
     * Opens the popup of a carrier (in the full edition a right click on its tree node; the light edition shows no tree,
     * so it opens on the carrier's view) and gives one of its items (closing the popup again).
     */
    public static JMenuItem carrierPopupItem(int carrier, String text) throws Exception {
        return onEdt(() -> {
            CarrierPopupMenuController.getInstance().showPopupMenu(carrier(carrier), carrier(carrier).getView(), 5, 5);
            final JMenuItem item = find(MenuSelectionManager.defaultManager().getSelectedPath()[0], text);
            MenuSelectionManager.defaultManager().clearSelectedPath();
            if (item == null) {
                throw new IllegalArgumentException("No popup item " + text);
            }
            return item;
        });
    }

    /**
     * Opens the frame of the unit in port 1 of the base carrier with the port popup's Properties, sets a GUI element
     * there, stores it and closes the frame.
     */
    public static void setInFrame(UnitHarness harness, String element, Object value) throws Exception {
        UnitHarness.press(portPopupItem(0, 0, UnitHarness.text("de.zalbenex.usw30.i18n.channelunit",
                "portpopup.properties")));
        harness.awaitUnit();
        harness.set(element, value);
        harness.store();
        harness.closeUnit();
    }

    /**
     * Double click on a port's view in the carrier view.
     */
    public static void doubleClickPort(int carrier, int port) throws Exception {
        final Component view = port(carrier, port).getView();
        onEdt(() -> {
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /**
     * Answers the file chooser the program shows with the file given.
     */
    public static void choose(File file) throws Exception {
        final AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
        await("the file chooser", () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof RootPaneContainer) {
                    final List<JFileChooser> found = UnitHarness.all(((RootPaneContainer) window).getContentPane(),
                            JFileChooser.class);
                    if (!found.isEmpty()) {
                        chooser.set(found.get(0));
                        return true;
                    }
                }
            }
            return false;
        });
        onEdt(() -> {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
            return null;
        });
    }

    /**
     * @return the navigation tree: per carrier its name, per unit "carrier name/label" (label without markup, e.g.
     *         "base module/ 1: UFM 370 (UFM 370 ASI to QAM modulator)")
     */
    public static List<String> tree() throws Exception {
        UnitHarness.settle();
        return onEdt(() -> {
            final List<String> nodes = new ArrayList<String>();
            final TreeNode root = (TreeNode) NavigationTreeController.getInstance().getNavigationTreeView()
                    .getNavigationTree().getModel().getRoot();
            for (int c = 0; c < root.getChildCount(); c++) {
                final TreeNode carrier = root.getChildAt(c);
                nodes.add(carrier.toString());
                for (int u = 0; u < carrier.getChildCount(); u++) {
                    nodes.add(carrier + "/" + carrier.getChildAt(u).toString().replaceAll("<[^>]*>", "")
                            .replace("&nbsp;", " "));
                }
            }
            return nodes;
        });
    }

    /**
     * @return the text of a message sheet, its lines joined by line feeds
     */
    public static String message(JOptionPane sheet) {
        final Object message = sheet.getMessage();
        return message instanceof Object[] ? Arrays.stream((Object[]) message).map(String::valueOf)
                .collect(Collectors.joining("\n")) : String.valueOf(message);
    }

    /**
     * @return the values of a port, null if it is empty
     */
    public static ChannelUnitValues values(int carrier, int port) {
        return SystemValueController.getInstance().getChannelUnit(carrier, port);
    }

    /**
     * @return the number of carriers
     */
    public static int carriers() {
        return composition().getCarrierControllers().size();
    }

    /**
     * @return the carrier of the index given
     */
    public static USW30CarrierController carrier(int index) {
        return (USW30CarrierController) composition().getCarrierController(index);
    }

    /**
     * @return the controller of a port (counted from 0) of a carrier
     */
    public static USW30PortController port(int carrier, int port) {
        return (USW30PortController) carrier(carrier).getTargetUnit(port);
    }

    private static ICarrierCompositionController composition() {
        return ApplicationAdapter.getInstance().getCarrierCompositionController();
    }

    /** The tree node of a port's unit, null if there is none */
    private static TreeNode unitNode(int carrier, int port) {
        final TreeNode root = (TreeNode) NavigationTreeController.getInstance().getNavigationTreeView()
                .getNavigationTree().getModel().getRoot();
        if (root.getChildCount() <= carrier) {
            return null;
        }
        final TreeNode carrierNode = root.getChildAt(carrier);
        for (int u = 0; u < carrierNode.getChildCount(); u++) {
            final TreeNode node = carrierNode.getChildAt(u);
            if (node instanceof NavigationTreeController.ChannelUnitNode
                    && ((NavigationTreeController.ChannelUnitNode) node).getPortController() == port(carrier, port)) {
                return node;
            }
        }
        return null;
    }

    /** The menu item with the text under a menu element, null if there is none */
    private static JMenuItem find(MenuElement element, String text) {
        if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText())) {
            return (JMenuItem) element;
        }
        for (MenuElement child : element.getSubElements()) {
            final JMenuItem item = find(child, text);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
