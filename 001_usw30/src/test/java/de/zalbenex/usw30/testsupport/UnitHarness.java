package de.zalbenex.usw30.testsupport;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.application.prefs.SerialPrefs;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.dialog.DeviceReadDialog;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBase;
import de.zalbenex.usw30.standin.DeviceStandIn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Test support: runs the program against the device stand-in over the serial path, as a user would. It starts the
 * stand-in in-process with the units given, links a pseudo-terminal to it with socat, lays out the run directory (the
 * working directory: {@code plugins/*.jar}, the program's run-directory files), starts the program once per JVM as its
 * main does (light edition) with the serial port set to the link, drives System &gt; Read through the menu and the
 * connection dialog and gives the unit's controller and frame. Close it to end the stand-in and the link; the program
 * stays for the next harness of the same JVM.
 */
public final class UnitHarness implements AutoCloseable {

    /** Longest wait for a condition, in milliseconds */
    public static final long TIMEOUT_MS = 60000;

    /** Whether the program runs in this JVM */
    private static boolean programStarted;

    private final DeviceStandIn standIn;

    private final Path link;

    /** The socat process of the current serial session */
    private volatile Process socat;

    private volatile boolean closed;

    /** TCP port the serial sessions reach, 0 for the stand-in */
    private volatile int targetPort;

    private UnitHarness(DeviceStandIn standIn, Path link) {
        this.standIn = standIn;
        this.link = link;
        final Thread keeper = new Thread(this::keepLink, "UnitHarness-link");
        keeper.setDaemon(true);
        keeper.start();
    }

    /**
     * Starts a unit of the given type in port 1 of carrier 1 of the stand-in, connects to it with System &gt; Read and
     * waits for its frame.
     *
     * @param type unit type byte in hex, e.g. "BB"
     * @param plugins plugin classes/definitions: directories (packed into a JAR) or JARs; relative paths are taken
     *            from the module directory
     */
    public static UnitHarness connect(String type, Path... plugins) throws Exception {
        return connect(new String[] { "--unit", "1:1=" + type }, plugins);
    }

    /**
     * As {@link #connect(String, Path...)}, the unit receiving a transport stream.
     *
     * @param stream the stream as the stand-in's {@code --stream} gives it, e.g. "1,0x2114;101,1,Das Erste,0x100"
     */
    public static UnitHarness connect(String type, String stream, Path... plugins) throws Exception {
        return connect(new String[] { "--unit", "1:1=" + type, "--stream", "1:1=" + stream }, plugins);
    }

    private static UnitHarness connect(String[] standInArgs, Path... plugins) throws Exception {
        final UnitHarness harness = start(new String[0], standInArgs, plugins);
        try {
            harness.read();
            harness.awaitUnit();
            return harness;
        } catch (Exception | Error e) {
            harness.close();
            throw e;
        }
    }

    /**
     * Starts the stand-in and its serial link and, on the first call in this JVM, the program; connects nothing.
     *
     * @param programArgs the program's command line (first call only)
     * @param standInArgs the stand-in's arguments (its port and definitions are added)
     * @param plugins as for {@link #connect(String, Path...)}; used on the first call only
     */
    public static UnitHarness start(String[] programArgs, String[] standInArgs, Path... plugins) throws Exception {
        final Path runDirectory = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        final Path pluginDirectory = runDirectory.resolve("plugins");
        if (!programStarted) {
            layOut(runDirectory, pluginDirectory, plugins);
        }
        final List<String> args = new ArrayList<String>(Arrays.asList("--port", "0", "--plugins",
                pluginDirectory.toString()));
        args.addAll(Arrays.asList(standInArgs));
        final DeviceStandIn standIn = DeviceStandIn.start(args.toArray(new String[0]));
        final UnitHarness harness = new UnitHarness(standIn, runDirectory.resolve("ttyUSW0"));
        try {
            if (!programStarted) {
                programStarted = true;
                USW30Application.main(programArgs);
                await("the program window", () -> USW30Frame.getInstance().isShowing());
            }
            SerialPrefs.getInstance().setPortNames(Collections.singletonList(harness.link.toString()));
            SerialPrefs.getInstance().setPortEnableFlags(Collections.singletonList(Boolean.TRUE));
            SerialPrefs.getInstance().setCurrentPortName(harness.link.toString());
            EthernetPrefs.getInstance().setHostName("127.0.0.1");
            EthernetPrefs.getInstance().setPortNumber(standIn.getPort());
            await("the serial link", () -> Files.exists(harness.link));
            return harness;
        } catch (Exception | Error e) {
            harness.stopLink();
            throw e;
        }
    }

    /**
     * @return the device stand-in
     */
    public DeviceStandIn standIn() {
        return standIn;
    }

    /**
     * @return the serial link (the program's serial port)
     */
    public Path link() {
        return link;
    }

    /**
     * Chooses System &gt; Read in the program's menu and waits for the connection dialog.
     */
    public DeviceReadDialog readDialog() throws Exception {
        onEdt(() -> {
            ((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getSystemRead().doClick();
            return null;
        });
        final AtomicReference<DeviceReadDialog> dialog = new AtomicReference<DeviceReadDialog>();
        await("the connection dialog", () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof DeviceReadDialog && window.isShowing()) {
                    dialog.set((DeviceReadDialog) window);
                    return true;
                }
            }
            return false;
        });
        return dialog.get();
    }

    /**
     * System &gt; Read with the connection dialog's settings: presses its OK button.
     */
    public void read() throws Exception {
        press(readDialog(), text("de.zalbenex.usw30.i18n.deviceread", "deviceread.button.ok"));
    }

    /**
     * Waits until the unit of the connected port shows its frame with the values read, and the program is idle.
     *
     * @return the unit's controller
     */
    public AbstractUfoCompactControllerBase awaitUnit() throws Exception {
        await("the unit frame", () -> {
            final AbstractUfoCompactControllerBase controller = controller();
            return controller != null && controller.getPortFrame() != null && controller.getPortFrame().isShowing();
        });
        settle();
        return controller();
    }

    /**
     * @return the controller of the first port of the first carrier, null if there is none
     */
    public AbstractUfoCompactControllerBase controller() {
        if (carriers() == 0) {
            return null;
        }
        final ICarrierController carrier = ApplicationAdapter.getInstance().getCarrierCompositionController()
                .getCarrierController(0);
        final USW30PortController port = carrier == null ? null : (USW30PortController) carrier.getTargetUnit(0);
        return port != null && port.isGUIControllerAvailable() ? port.getGUIController() : null;
    }

    /**
     * @return the number of carriers of the program's system
     */
    public static int carriers() {
        final ICarrierCompositionController composition = ApplicationAdapter.getInstance()
                .getCarrierCompositionController();
        return composition == null ? 0 : composition.getCarrierControllers().size();
    }

    /**
     * @return the unit's frame
     */
    public AbstractUfoCompactFrameBase frame() {
        return controller().getPortFrame();
    }

    /**
     * Sets a GUI element as the user does, with its events (the actions of its definition run).
     *
     * @param element the GUI element's name
     * @param value an Integer selects that index of a combo box; anything else is the value shown
     */
    public void set(String element, Object value) throws Exception {
        final GUIElement guiElement = controller().getUnit().getGUIElement(element);
        if (guiElement == null) {
            throw new IllegalArgumentException("No GUI element " + element);
        }
        final GUIElementAction.PARAM_STORAGE_TYPE storage = value instanceof Integer
                && guiElement.getType() == GUIElement.TYPE.COMBOBOX ? GUIElementAction.PARAM_STORAGE_TYPE.INDEX
                        : GUIElementAction.PARAM_STORAGE_TYPE.VALUE;
        onEdt(() -> {
            guiElement.setGUIObjectValue(value, storage, true);
            return null;
        });
        settle();
    }

    /**
     * @return the number of fields of the unit's frame shown red (a value outside the field's range)
     */
    public int redFields() throws Exception {
        return onEdt(() -> (int) all(frame(), JFormattedTextField.class).stream()
                .filter(field -> Color.RED.equals(field.getBackground())).count());
    }

    /**
     * @param parameter a parameter name of the unit's definition
     * @return its value in the program
     */
    public Object value(String parameter) {
        return controller().getUnit().getParameter(parameter).getValue();
    }

    /**
     * @param parameter a parameter name of the unit's definition
     * @return the value the stand-in's unit in port 1 of carrier 1 committed (its DEFAULT before any commit), as an
     *         unsigned little-endian number
     */
    public long committed(String parameter) {
        final byte[] bytes = standIn.getCarrier(1).getUnit(1).getCommittedValue(parameter);
        long value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Puts a value into the committed memory of the stand-in's unit in port 1 of carrier 1, as if stored earlier
     * (before {@link #read()}: the value the unit is read with).
     *
     * @param parameter a parameter name of the unit's definition (a number type)
     * @param value the value as the unit sends it, written little-endian in the parameter's size
     */
    public void preset(String parameter, long value) {
        final byte[] bytes = standIn.getCarrier(1).getUnit(1).getCommittedValue(parameter);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        standIn.getCarrier(1).getUnit(1).setCommittedValue(parameter, bytes);
    }

    /**
     * Presses the frame's Store button and waits until the values are stored.
     */
    public void store() throws Exception {
        press(frame().getSaveButton());
    }

    /**
     * Presses the frame's Undo button and waits until the values are read back.
     */
    public void undo() throws Exception {
        press(frame().getRefreshButton());
    }

    /**
     * Presses the frame's Close button and waits until it is handled.
     */
    public void closeUnit() throws Exception {
        press(frame().getAbortButton());
    }

    /**
     * Waits for a message sheet on the program window.
     *
     * @return its option pane
     */
    public JOptionPane sheet() throws Exception {
        final AtomicReference<JOptionPane> sheet = new AtomicReference<JOptionPane>();
        await("a message sheet", () -> {
            final JOptionPane pane = find(USW30Frame.getInstance().getLayeredPane(), JOptionPane.class,
                    Component::isShowing);
            sheet.set(pane);
            return pane != null && USW30Frame.getInstance().isDisplayingSheet();
        });
        return sheet.get();
    }

    /**
     * Answers the message sheet on the program window with the button of the given index.
     */
    public void answerSheet(int index) throws Exception {
        final JOptionPane sheet = sheet();
        press(onEdt(() -> all(sheet, AbstractButton.class)).get(index));
        await("the sheet to go", () -> !sheet.isShowing());
    }

    /**
     * Presses a button on the event dispatch thread and waits until the program is idle.
     */
    public static void press(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick(0);
            return null;
        });
        settle();
    }

    /**
     * Presses the button with the given text in a container.
     */
    public static void press(Container container, String text) throws Exception {
        final AbstractButton button = onEdt(() -> find(container, AbstractButton.class, b -> text.equals(b.getText())));
        if (button == null) {
            throw new IllegalArgumentException("No button '" + text + "'");
        }
        press(button);
    }

    /**
     * @param bundle a bundle's base name without language, e.g. "de.zalbenex.usw30.i18n.deviceread"
     * @return the text of the key in the program's language
     */
    public static String text(String bundle, String key) {
        return ZalbenexResourceBundle.createResourceBundle(bundle + GeneralPrefs.getInstance().getLanguage())
                .getString(key);
    }

    /**
     * Waits until the condition holds.
     *
     * @throws AssertionError naming what was awaited after {@link #TIMEOUT_MS}
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits until the event queue and the controllers' thread pool have nothing left to do.
     */
    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AbstractUfoCompactControllerBase.THREAD_POOL;
        for (int round = 0; round < 2; round++) {
            onEdt(() -> null);
            await("the unit tasks", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            Thread.sleep(100);
        }
        onEdt(() -> null);
    }

    /**
     * Runs the call on the event dispatch thread and returns its result.
     *
     * @throws AssertionError if the call has not ended after {@link #TIMEOUT_MS} (e.g. the event queue is blocked)
     */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        final FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeLater(task);
        try {
            return task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new AssertionError("Timed out waiting for the event dispatch thread", e);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * @return the cells of a column of a table, read on the event dispatch thread
     */
    public static List<Object> column(JTable table, int column) throws Exception {
        return onEdt(() -> {
            final List<Object> cells = new ArrayList<Object>();
            for (int row = 0; row < table.getRowCount(); row++) {
                cells.add(table.getValueAt(row, column));
            }
            return cells;
        });
    }

    /**
     * @return the entries of a combo group
     */
    public static List<Object> entries(UswComboGroup list) {
        final List<Object> entries = new ArrayList<Object>();
        for (int i = 0; i < list.getComboModel().getSize(); i++) {
            entries.add(list.getComboModel().getElementAt(i));
        }
        return entries;
    }

    /**
     * Selects an entry of a combo group as the user does and waits until its action is done.
     */
    public static void choose(UswComboGroup list, int index) throws Exception {
        onEdt(() -> {
            list.setSelection(true, index);
            return null;
        });
        settle();
    }

    /**
     * Waits until the "Loading data" window closes, once a list read fills its bars.
     */
    public static void awaitLoadingWindowClosed() throws InterruptedException {
        await("the loading window to close", () -> !MultiThreadProgress.getInstance().isVisible());
    }

    /**
     * Lets the next serial sessions reach another TCP server instead of the stand-in (a device that answers wrongly or
     * not at all).
     *
     * @param port TCP port on 127.0.0.1
     */
    public void linkTo(int port) throws Exception {
        targetPort = port;
        dropLine();
    }

    /**
     * Cuts the serial line as a pulled cable does: ends the current serial session; the port opened next gets a new
     * one. Waits until the new link is there.
     */
    public void dropLine() throws Exception {
        final Process process = socat;
        if (process != null) {
            process.destroy();
        }
        await("the serial link", () -> socat != process && Files.exists(link));
    }

    /**
     * Closes the program's connection with File &gt; Close (not storing changed values), then ends the stand-in and
     * the serial link.
     */
    @Override
    public void close() {
        try {
            USW30Application.getInstance().waitForStopingThreads();
            while (USW30Frame.getInstance().isDisplayingSheet()) {
                // a sheet the test left: its last button (cancel, no, go on, OK)
                answerSheet(onEdt(() -> all(sheet(), AbstractButton.class)).size() - 1);
            }
            if (carriers() > 0) {
                final boolean connected = GlobalCommManager.getInstance().isConnected();
                press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getFileClose());
                while (USW30Frame.getInstance().isDisplayingSheet()) {
                    // the question, connected: do not store the changed values; else: close the system; a message
                    // (a read cut short by the close): its one button
                    final boolean message = onEdt(() -> all(sheet(), AbstractButton.class)).size() == 1;
                    answerSheet(connected && !message ? 1 : 0);
                }
                await("the system to close", () -> !GlobalCommManager.getInstance().isConnected() && carriers() == 0);
            }
            USW30Application.getInstance().waitForStopingThreads();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            stopLink();
        }
    }

    /** Ends the stand-in and socat */
    private void stopLink() {
        closed = true;
        standIn.stop();
        final Process process = socat;
        if (process != null) {
            process.destroy();
        }
    }

    /** Runs one socat per serial session, as standin.sh does, until closed */
    private void keepLink() {
        while (!closed) {
            try {
                final Process process = new ProcessBuilder("socat", "pty,raw,echo=0,wait-slave,link=" + link,
                        "tcp:127.0.0.1:" + (targetPort > 0 ? targetPort : standIn.getPort())).redirectErrorStream(true)
                                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                socat = process;
                if (closed) {
                    process.destroy();
                }
                final long started = System.nanoTime();
                process.waitFor();
                // a session ended by the program is followed at once by the next, e.g. System > Read's reconnect
                if (System.nanoTime() - started < 1_000_000_000L) {
                    Thread.sleep(200);
                }
            } catch (IOException e) {
                throw new IllegalStateException("socat does not start", e);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Fills the run directory: the plugins, the program's run-directory files */
    private static void layOut(Path runDirectory, Path pluginDirectory, Path[] plugins) throws IOException {
        final Path base = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath();
        Files.createDirectories(pluginDirectory);
        try (Stream<Path> old = Files.list(pluginDirectory)) {
            for (Path file : (Iterable<Path>) old::iterator) {
                Files.delete(file);
            }
        }
        for (int i = 0; i < plugins.length; i++) {
            final Path source = base.resolve(plugins[i]).normalize();
            final Path target = pluginDirectory.resolve(i + "-" + source.getFileName()
                    + (Files.isDirectory(source) ? ".jar" : ""));
            if (Files.isDirectory(source)) {
                packJar(source, target);
            } else {
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path dist = base.resolve("src/main/dist");
        if (!Files.isDirectory(dist)) {
            dist = base.resolveSibling("001_usw30").resolve("src/main/dist");
        }
        final Path from = dist;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final Path to = runDirectory.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Packs a directory into a JAR, without Maven's descriptors */
    private static void packJar(Path directory, Path jar) throws IOException {
        try (OutputStream out = Files.newOutputStream(jar); JarOutputStream jarOut = new JarOutputStream(out);
                Stream<Path> files = Files.walk(directory)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final String name = directory.relativize(file).toString().replace('\\', '/');
                if (!Files.isRegularFile(file) || name.startsWith("META-INF/maven/")) {
                    continue;
                }
                jarOut.putNextEntry(new JarEntry(name));
                try (InputStream in = Files.newInputStream(file)) {
                    in.transferTo(jarOut);
                }
                jarOut.closeEntry();
            }
        }
    }

    /** The first component of the type in the tree that passes the test, or null */
    private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (T component : all(root, type)) {
            if (test.test(component)) {
                return component;
            }
        }
        return null;
    }

    /** Shows the tab of a unit's frame and returns the (first) table of its panel */
    public static JTable table(AbstractUfoCompactFrameBase frame, int tab, Container panel) throws Exception {
        onEdt(() -> {
            frame.selectTab(tab);
            return null;
        });
        settle();
        return all(panel, JTable.class).get(0);
    }

    /** All components of the type in the tree, in depth-first order */
    public static <T> List<T> all(Container root, Class<T> type) {
        final List<T> result = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container) {
                result.addAll(all((Container) child, type));
            }
        }
        return result;
    }
}
