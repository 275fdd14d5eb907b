package de.zalbenex.common.swing.base;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes only allowed characters and at most a given number of them.
 * <p>
 * An insertion holding any character outside the allowed set, or one that would make the text
 * longer than the limit, is refused as a whole (with the look and feel's error feedback).
 */
public class TextFilterUtility extends PlainDocument {
    /** The allowed characters; null allows every character. */
    private final String allowedCharacters;

    /** The maximum length of the text. */
    private final int maxLength;

    /**
     * Creates an empty filtered document.
     *
     * @param allowedCharacters the characters that may be typed; null allows every character
     * @param maxLength the maximum length of the text
     */
    public TextFilterUtility(final String allowedCharacters, final int maxLength) {
        this.allowedCharacters = allowedCharacters;
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(final int offset, final String text, final AttributeSet attributes)
            throws BadLocationException {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (getLength() + text.length() > maxLength || !isAllowed(text)) {
            UIManager.getLookAndFeel().provideErrorFeedback(null);
            return;
        }
        super.insertString(offset, text, attributes);
    }

    /** Whether every character of the text is allowed. */
    private boolean isAllowed(final String text) {
        if (allowedCharacters == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (allowedCharacters.indexOf(text.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }
}
