/*
 * Each test starts a NetworkSystem with one carrier, connects it, and then acts on the device side
 * or on the program through the OfflineSystem accessors. Those accessors reach carriers and ports
 * by index, plus the tree and the menus. Controllers are compared by identity: a unit read again
 * gets a new controller object, so assertSame and disjoint show which units were read. awaitSystem
 * waits for the whole system before counts are checked. Views that the light edition would refuse
 * are opened by calling InternalFrameController.addCarrier directly.
 */
package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.InternalFrameController;
import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase;
import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * A session with a UFX314 system over TCP/IP (full edition, run behind the light edition's check): the connection lost
 * and made again, closing the system, reloading one unit from the device, opening a unit's frame from the tree and
 * from the carrier view.
 */
class NetworkSessionTest {

    /**
     * Bundle of the keep-alive sheet's texts.
     */
    private static final String USW30 = "de.zalbenex.usw30.i18n.usw30";

    /**
     * Bundle of the port popup's texts, among them the reload item.
     */
    private static final String CHANNEL_UNIT = "de.zalbenex.usw30.i18n.channelunit";

    @Test
    void reconnectsAfterTheKeepAliveFailed() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.connect();
            // One controller per port, taken before the line breaks, to compare with those after
            // the reconnect.
            final List<AbstractUfoCompactControllerBase> before = controllers();

            // The device cuts the TCP connection, so the keep-alive fails and the sheet appears.
            system.device().dropConnection();
            final JOptionPane sheet = system.harness().sheet();
            assertEquals(UnitHarness.text(USW30, "keepalive.option1"), ((Object[]) sheet.getOptions())[0]);
            UnitHarness.await("the connection to close", () -> !GlobalCommManager.getInstance().isConnected());
            // Option 0 connects again.
            system.harness().answerSheet(0);

            // every unit read again (a new controller in every port) before the system is closed
            UnitHarness.await("every unit read again", () -> Collections.disjoint(before, controllers()));
            // Exactly one carrier after the reconnect: the system was rebuilt, not added a second
            // time.
            system.awaitSystem();
            assertEquals(1, OfflineSystem.carriers());
        }
    }

    @Test
    void closeRemovesTheSystemAndDisconnects() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.connect();
            // The frame of the first carrier's port 7 is kept, to check that closing the system
            // closes it too.
            final AbstractUfoCompactFrameBase frame = OfflineSystem.port(0, 7).getGUIController().getPortFrame();

            // File > Close, pressed as a menu item.
            UnitHarness.press(OfflineSystem.menu().getFileClose());

            UnitHarness.await("the system to close", () -> !GlobalCommManager.getInstance().isConnected()
                    && OfflineSystem.carriers() == 0);
            // The tree is emptied along with the carriers.
            assertTrue(OfflineSystem.tree().isEmpty());
            UnitHarness.await("the unit frames to close", () -> !frame.isShowing());
        }
    }

    @Test
    void reloadReadsOneUnitAgainFromTheDevice() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.connect();
            final StandInUnit unit = system.device().getCarrier(1).getUnit(4);
            // The committed bytes are overwritten least significant byte first with 610000, which
            // is 0x094ED0: i=0 gives 0xD0, i=1 0x4E, i=2 0x09, and zeros follow.
            final byte[] frequency = unit.getCommittedValue("outputFrequencyA");
            for (int i = 0; i < frequency.length; i++) {
                frequency[i] = (byte) (610000 >> (8 * i));
            }
            unit.setCommittedValue("outputFrequencyA", frequency);
            // Device carrier 1 unit 4 is port (0, 3) here, since the program's indices start at 0;
            // port 3 must get a new controller and port 4 must keep its one.
            final AbstractUfoCompactControllerBase reloaded = OfflineSystem.port(0, 3).getGUIController();
            final AbstractUfoCompactControllerBase other = OfflineSystem.port(0, 4).getGUIController();

            // the carrier's view, shown past the light edition's check
            InternalFrameController.getInstance().addCarrier(OfflineSystem.carrier(0));
            // Presses Reload in port 3's popup in the carrier view, found by its bundle text.
            UnitHarness.press(OfflineSystem.portPopupItem(0, 3, UnitHarness.text(CHANNEL_UNIT, "portpopup.reload")));

            UnitHarness.await("the unit read again", () -> OfflineSystem.port(0, 3).getGUIController() != reloaded);
            system.awaitSystem();
            // The value written as 610000 on the device reads back as 610.0.
            assertEquals(610.0f, OfflineSystem.port(0, 3).getGUIController().getUnit()
                    .getParameter("outputFrequencyA").getValue());
            // Only the unit chosen was read again.
            assertSame(other, OfflineSystem.port(0, 4).getGUIController());
        }
    }

    @Test
    void opensAUnitFrameFromTheTreeAndFromTheCarrierView() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.connect();
            final USW30PortController port = OfflineSystem.port(0, 5);
            final AbstractUfoCompactFrameBase frame = port.getGUIController().getPortFrame();
            // Hidden first, so the waits below prove that the frame was shown again.
            hide(port);

            // a double click on the tree's nodes, past the light edition's check: the carrier node shows the
            // carrier's view, the unit node the unit's frame
            final TreeNode carrierNode = UnitHarness.onEdt(() -> ((TreeNode) NavigationTreeController.getInstance()
                    .getNavigationTreeView().getNavigationTree().getModel().getRoot()).getChildAt(0));
            // The carrier node's sixth child is taken as port 5's node, so the tree's children
            // must follow the port order.
            final NavigationTreeController.ChannelUnitNode unitNode = UnitHarness
                    .onEdt(() -> (NavigationTreeController.ChannelUnitNode) carrierNode.getChildAt(5));
            InternalFrameController.getInstance()
                    .addCarrier(((NavigationTreeController.CarrierNode) carrierNode).getCarrierController());
            // Shows the unit's frame as a double click on its node would.
            unitNode.getPortController().showPortFrame();
            // The carrier view is asserted right after settle; the unit frame may take longer and
            // is awaited.
            UnitHarness.settle();
            assertTrue(OfflineSystem.carrier(0).getView().isShowing());
            UnitHarness.await("the frame from the tree", frame::isShowing);

            hide(port);
            // Double-clicks port 5 in the carrier view.
            OfflineSystem.doubleClickPort(0, 5);
            UnitHarness.await("the frame from the carrier view", frame::isShowing);
        }
    }

    /** The controllers of the first carrier's units, by port */
    private static List<AbstractUfoCompactControllerBase> controllers() {
        final List<AbstractUfoCompactControllerBase> controllers = new ArrayList<>();
        // One entry per target unit of the first carrier, with the list index equal to the port
        // index.
        for (int port = 0; port < OfflineSystem.carrier(0).getTargetUnits().size(); port++) {
            controllers.add(OfflineSystem.port(0, port).getGUIController());
        }
        return controllers;
    }

    /** Hides the unit's frame without closing it */
    private static void hide(USW30PortController port) throws Exception {
        port.hidePortFrame(false);
        UnitHarness.settle();
        // Makes sure the frame is really hidden before it is shown again.
        assertFalse(port.getGUIController().getPortFrame().isShowing());
    }
}
