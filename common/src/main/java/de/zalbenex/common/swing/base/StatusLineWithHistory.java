package de.zalbenex.common.swing.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A status line that shows the latest message and keeps the earlier ones in a drop-down history.
 * <p>
 * Each message may carry a style key registered with {@link #addStyle(Object, Color, int)}, which
 * gives its colour and font style. The ignore message (e.g. "OK") is shown but not kept in the
 * history. With time stamps on, every shown message starts with the time it was added, written
 * for the time stamp locale. The history keeps the latest {@value #MAX_HISTORY} messages.
 */
public class StatusLineWithHistory {
    /** Number of messages kept in the history. */
    public static final int MAX_HISTORY = 200;

    /** One message with its style key and time. */
    private static final class Item {
        final String text;
        final Object style;
        final Date time;
        final String shownText;

        Item(final String text, final Object style, final Date time, final String shownText) {
            this.text = text;
            this.style = style;
            this.time = time;
            this.shownText = shownText;
        }

        @Override
        public String toString() {
            return shownText;
        }
    }

    /** Colour and font style of a style key. */
    private static final class Style {
        final Color color;
        final int fontStyle;

        Style(final Color color, final int fontStyle) {
            this.color = color;
            this.fontStyle = fontStyle;
        }
    }

    /** The registered styles by key. */
    private final Map<Object, Style> styles = new HashMap<Object, Style>();

    /** The history, newest first; the combo box model holds the same items. */
    private final DefaultComboBoxModel<Item> model = new DefaultComboBoxModel<Item>();

    /** The message that is shown but not kept; null keeps every message. */
    private String ignoreMessage;

    /** Whether messages are shown with their time. */
    private boolean displayTimeStamp;

    /** Writes the time stamps. */
    private DateFormat timeStampFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

    /** The latest message, also the ignored one. */
    private Item lastItem;

    /** The component, built by {@link #init()}. */
    private JComboBox<Item> comboBox;

    /** Builds the status line's component. */
    public void init() {
        comboBox = new JComboBox<Item>(model);
        comboBox.setEditable(false);
        comboBox.setRenderer(new StyleRenderer());
        if (lastItem != null) {
            model.setSelectedItem(lastItem);
        }
    }

    /**
     * @return the status line's component; null before {@link #init()}
     */
    public JComponent getComponent() {
        return comboBox;
    }

    /**
     * Registers the colour and font style of a style key.
     *
     * @param key the style key messages are added with
     * @param color the text colour
     * @param fontStyle a {@link Font} style, or -1 to keep the component's font
     */
    public void addStyle(final Object key, final Color color, final int fontStyle) {
        styles.put(key, new Style(color, fontStyle));
    }

    /**
     * @param message the message that is shown but not kept in the history; null for none
     */
    public void setIgnoreMessage(final String message) {
        ignoreMessage = message;
    }

    /**
     * @param display whether messages are shown with the time they were added
     */
    public void setDisplayTimeStamp(final boolean display) {
        displayTimeStamp = display;
    }

    /**
     * @param locale the locale the time stamps are written for
     */
    public void setTimeStampLocale(final Locale locale) {
        timeStampFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    }

    /**
     * Shows a message without style.
     *
     * @param text the message
     */
    public void addItem(final String text) {
        addItem(text, null);
    }

    /**
     * Shows a message and keeps it in the history unless it is the ignore message.
     *
     * @param text the message
     * @param style the registered style key, or null
     */
    public void addItem(final String text, final Object style) {
        final Date now = new Date();
        final String shownText = displayTimeStamp ? timeStampFormat.format(now) + "  " + text : text;
        lastItem = new Item(text, style, now, shownText);
        if (text != null && text.equals(ignoreMessage)) {
            model.setSelectedItem(lastItem);
            return;
        }
        model.insertElementAt(lastItem, 0);
        while (model.getSize() > MAX_HISTORY) {
            model.removeElementAt(model.getSize() - 1);
        }
        model.setSelectedItem(lastItem);
    }

    /**
     * @return the latest message without time stamp, also an ignored one; "" if there is none
     */
    public String getLastItem() {
        return lastItem == null || lastItem.text == null ? "" : lastItem.text;
    }

    /**
     * Returns the messages kept in the history, oldest first.
     *
     * @param withTimeStamp whether each message starts with the time it was added
     * @return the messages
     */
    public String[] getAllItems(final boolean withTimeStamp) {
        final List<String> items = new ArrayList<String>();
        for (int i = model.getSize() - 1; i >= 0; i--) {
            final Item item = model.getElementAt(i);
            items.add(withTimeStamp ? timeStampFormat.format(item.time) + "  " + item.text : item.text);
        }
        return items.toArray(new String[items.size()]);
    }

    /** Draws each message in the colour and font style of its style key. */
    private final class StyleRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value,
                final int index, final boolean isSelected, final boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            final Style style = value instanceof Item ? styles.get(((Item) value).style) : null;
            if (style != null) {
                if (!isSelected && style.color != null) {
                    setForeground(style.color);
                }
                if (style.fontStyle >= 0) {
                    setFont(getFont().deriveFont(style.fontStyle));
                }
            }
            return this;
        }
    }
}
