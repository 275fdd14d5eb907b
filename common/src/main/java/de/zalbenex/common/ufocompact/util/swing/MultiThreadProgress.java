package de.zalbenex.common.ufocompact.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The progress window shared by all worker threads.
 * <p>
 * A worker adds a group with {@link #addProgressGroup(String, int)} and gets its id; the group
 * holds a number of {@link DefaultProgressDialog}s, fetched by id and index with
 * {@link #getProgressDialog(int, int)}, which the worker starts, steps and finishes. Every progress
 * display also finishes when its steps fill it, and one started with 0 steps at once, so a worker
 * gives each display as many steps as it works it and may leave it at that. A group whose progress
 * displays are all finished is removed (its id then yields null), and when no group is left to
 * show the window closes and forgets its cancel listeners. The window's cancel button calls each
 * listener registered with {@link #addSingleServingCancelListener(ICancelListener)} once; with no
 * listener to call, it closes the window, and the groups shown are not shown again while their
 * workers go on until they finish them. All methods may be called from any thread; the window is
 * updated on the event dispatch thread.
 */
public final class MultiThreadProgress {

    /**
     * Is told when the user cancels the work shown in the progress window.
     */
    public interface ICancelListener {

        /**
         * Called on the event dispatch thread when the cancel button is pressed.
         */
        void cancelCalled();
    }

    private static final Logger logger = Logger.getLogger(MultiThreadProgress.class);

    /** The one instance */
    private static final MultiThreadProgress INSTANCE = new MultiThreadProgress();

    /** Largest height of the group list before it scrolls */
    private static final int MAX_LIST_HEIGHT = 500;

    /** The groups by id, in the order they were added */
    private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();

    /** Listeners called once at the next cancel */
    private final List<ICancelListener> cancelListeners = new ArrayList<ICancelListener>();

    /** Id of the next group */
    private int nextGroupId = 1;

    /** Window title */
    private String title = "";

    /** Whether the window is to be shown */
    private boolean visible;

    /** Whether the window's controls are disabled */
    private boolean disabled;

    /** Whether an update of the window is queued */
    private final AtomicBoolean refreshQueued = new AtomicBoolean();

    // The window; used on the event dispatch thread only.
    private JDialog window;
    private JPanel groupList;
    private JScrollPane groupScroller;
    private JButton cancelButton;
    private final Map<Group, JPanel> groupViews = new HashMap<Group, JPanel>();
    private final Map<DefaultProgressDialog, EntryView> entryViews = new HashMap<DefaultProgressDialog, EntryView>();
    private List<Group> shownGroups = new ArrayList<Group>();

    private MultiThreadProgress() {
    }

    /**
     * @return the progress window
     */
    public static MultiThreadProgress getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the window title.
     */
    public void setTitle(final String title) {
        synchronized (this) {
            this.title = title == null ? "" : title;
        }
        queueRefresh();
    }

    /**
     * Adds a group of progress displays.
     *
     * @param groupTitle the title shown above the group
     * @param count      the number of progress displays (at least one is made)
     * @return the id of the new group
     */
    public int addProgressGroup(final String groupTitle, final int count) {
        final int id;
        synchronized (this) {
            id = nextGroupId++;
            final DefaultProgressDialog[] entries = new DefaultProgressDialog[Math.max(count, 1)];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new DefaultProgressDialog(this);
            }
            groups.put(Integer.valueOf(id), new Group(groupTitle, entries));
        }
        queueRefresh();
        return id;
    }

    /**
     * @param groupId the group id from {@link #addProgressGroup(String, int)}
     * @param index   the index of the progress display in the group
     * @return the progress display, or null if the group is unknown or finished or the index is out
     *         of range
     */
    public synchronized DefaultProgressDialog getProgressDialog(final int groupId, final int index) {
        final Group group = groups.get(Integer.valueOf(groupId));
        if (group == null || index < 0 || index >= group.entries.length) {
            return null;
        }
        return group.entries[index];
    }

    /**
     * Registers a listener that is called at the next cancel and then dropped.
     */
    public void addSingleServingCancelListener(final ICancelListener listener) {
        synchronized (cancelListeners) {
            cancelListeners.add(listener);
        }
    }

    /**
     * Shows the window (if there are groups to show), or hides it and drops all groups and cancel
     * listeners.
     */
    public void setVisible(final boolean visible) {
        synchronized (this) {
            if (visible) {
                this.visible = hasShownGroups();
            } else {
                endSession();
            }
        }
        queueRefresh();
    }

    /**
     * @return whether the window is shown (or about to be)
     */
    public synchronized boolean isVisible() {
        return visible;
    }

    /**
     * Disables the window's cancel button until the window closes, e.g. once a cancel is under way.
     */
    public void disableDialog() {
        synchronized (this) {
            disabled = true;
        }
        queueRefresh();
    }

    /**
     * Called by a progress display whose state changed.
     */
    void entryChanged() {
        queueRefresh();
    }

    /**
     * Called by a progress display that finished: removes the groups whose progress displays are
     * all finished, and closes the window when none is left to show.
     */
    void entryFinished() {
        synchronized (this) {
            groups.values().removeIf(Group::isFinished);
            if (!hasShownGroups()) {
                closeWindow();
            }
        }
        queueRefresh();
    }

    /**
     * Calls the registered cancel listeners once and drops them; with none, closes the window.
     */
    void cancelPressed() {
        final List<ICancelListener> listeners;
        synchronized (cancelListeners) {
            listeners = new ArrayList<ICancelListener>(cancelListeners);
            cancelListeners.clear();
        }
        if (listeners.isEmpty()) {
            synchronized (this) {
                groups.values().forEach(group -> group.cancelled = true);
                closeWindow();
            }
            queueRefresh();
        }
        for (final ICancelListener listener : listeners) {
            try {
                listener.cancelCalled();
            } catch (final RuntimeException e) {
                logger.error("MultiThreadProgress.cancelPressed(): cancel listener failed", e);
            }
        }
    }

    /**
     * Forgets all groups and listeners and closes the window. Called with the lock held.
     */
    private void endSession() {
        groups.clear();
        closeWindow();
    }

    /**
     * Closes the window and forgets the cancel listeners. Called with the lock held.
     */
    private void closeWindow() {
        visible = false;
        disabled = false;
        synchronized (cancelListeners) {
            cancelListeners.clear();
        }
    }

    /**
     * @return whether a group is left that was not cancelled. Called with the lock held.
     */
    private boolean hasShownGroups() {
        return groups.values().stream().anyMatch(group -> !group.cancelled);
    }

    /**
     * Queues one update of the window, unless one is queued already.
     */
    private void queueRefresh() {
        if (refreshQueued.compareAndSet(false, true)) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshQueued.set(false);
                    refresh();
                }
            });
        }
    }

    /**
     * Brings the window in line with the groups and progress displays. Runs on the event dispatch
     * thread.
     */
    private void refresh() {
        final List<Group> current;
        final boolean show;
        final boolean enabled;
        final String windowTitle;
        synchronized (this) {
            current = new ArrayList<Group>(groups.values());
            current.removeIf(group -> group.cancelled);
            show = visible;
            enabled = !disabled;
            windowTitle = title;
        }
        if (!show) {
            if (window != null) {
                window.dispose();
                window = null;
            }
            groupViews.clear();
            entryViews.clear();
            shownGroups = new ArrayList<Group>();
            return;
        }
        boolean layoutChanged = false;
        if (window == null) {
            createWindow();
            layoutChanged = true;
        }
        if (!current.equals(shownGroups)) {
            groupList.removeAll();
            groupViews.keySet().retainAll(current);
            for (final Group group : current) {
                JPanel view = groupViews.get(group);
                if (view == null) {
                    view = createGroupView(group);
                    groupViews.put(group, view);
                }
                groupList.add(view);
            }
            entryViews.keySet().removeIf(entry -> current.stream().noneMatch(g -> g.contains(entry)));
            shownGroups = current;
            layoutChanged = true;
        }
        for (final Map.Entry<DefaultProgressDialog, EntryView> e : entryViews.entrySet()) {
            layoutChanged |= e.getValue().update(e.getKey());
        }
        window.setTitle(windowTitle);
        cancelButton.setEnabled(enabled);
        if (layoutChanged) {
            groupList.revalidate();
            final Dimension size = groupList.getPreferredSize();
            groupScroller.setPreferredSize(new Dimension(Math.max(size.width + 30, 350),
                    Math.min(size.height + 5, MAX_LIST_HEIGHT)));
            window.pack();
        }
        if (!window.isVisible()) {
            window.setLocationRelativeTo(window.getOwner());
            window.setVisible(true);
        }
    }

    /**
     * Creates the window with the group list and the cancel button.
     */
    private void createWindow() {
        Frame owner = null;
        for (final Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                owner = frame;
                break;
            }
        }
        window = new JDialog(owner);
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                if (cancelButton.isEnabled()) {
                    cancelPressed();
                }
            }
        });
        groupList = new JPanel();
        groupList.setLayout(new BoxLayout(groupList, BoxLayout.Y_AXIS));
        groupScroller = new JScrollPane(groupList);
        groupScroller.setBorder(BorderFactory.createEmptyBorder());
        cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                cancelPressed();
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        final JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(groupScroller, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        window.setContentPane(content);
    }

    /**
     * Creates the titled panel of a group and the views of its progress displays.
     */
    private JPanel createGroupView(final Group group) {
        final JPanel view = new JPanel();
        // BoxLayout gives the hidden (not yet initialised) progress displays no room.
        view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
        view.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(group.title),
                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        for (final DefaultProgressDialog entry : group.entries) {
            final EntryView entryView = new EntryView();
            entryViews.put(entry, entryView);
            view.add(entryView.panel);
        }
        return view;
    }

    /**
     * A group of progress displays.
     */
    private static final class Group {

        private final String title;
        private final DefaultProgressDialog[] entries;

        /** Whether the window was cancelled while it showed this group; it is not shown again */
        private boolean cancelled;

        Group(final String title, final DefaultProgressDialog[] entries) {
            this.title = title == null ? "" : title;
            this.entries = entries;
        }

        boolean isFinished() {
            for (final DefaultProgressDialog entry : entries) {
                if (!entry.isFinished()) {
                    return false;
                }
            }
            return true;
        }

        boolean contains(final DefaultProgressDialog entry) {
            for (final DefaultProgressDialog e : entries) {
                if (e == entry) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The components showing one progress display.
     */
    private static final class EntryView {

        private final JPanel panel = new JPanel(new BorderLayout(0, 2));
        private final JLabel descriptionLabel = new JLabel(" ");
        private final JProgressBar bar = new JProgressBar();
        private final JLabel detailLabel = new JLabel(" ");

        EntryView() {
            bar.setStringPainted(true);
            panel.add(descriptionLabel, BorderLayout.NORTH);
            panel.add(bar, BorderLayout.CENTER);
            panel.add(detailLabel, BorderLayout.SOUTH);
            panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            panel.setVisible(false);
        }

        /**
         * Shows the state of the progress display.
         *
         * @return true if the view was shown or hidden, so that the layout changed
         */
        boolean update(final DefaultProgressDialog entry) {
            descriptionLabel.setText(textOf(entry.getDescription()));
            detailLabel.setText(textOf(entry.getDetailedText()));
            bar.setIndeterminate(entry.isIndeterminate());
            bar.setStringPainted(!entry.isIndeterminate());
            // a display of 0 steps is drawn full
            bar.setMaximum(Math.max(entry.getMaximum(), 1));
            bar.setValue(entry.getMaximum() == 0 ? 1 : entry.getValue());
            final boolean show = entry.isInitialized();
            if (panel.isVisible() != show) {
                panel.setVisible(show);
                return true;
            }
            return false;
        }

        private static String textOf(final String text) {
            return (text == null || text.isEmpty()) ? " " : text;
        }
    }
}
