package de.zalbenex.usw30.gui.dialog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document-Objekt fuer Textfelder, das nur Ziffern zulaesst; erlaubt die
 * Eingabe von maximal 5 Ziffern.
 */
final class DigitOnlyDocument extends PlainDocument {
	/**
	 * Rejects the whole insertion if the result would exceed 5 characters or contains anything but
	 * 0-9; e.g. pasting "12a" into an empty field inserts nothing.
	 */
	DigitOnlyDocument() {}
	
	@Override
	public final void insertString(final int offs, final String str, final AttributeSet attributes)
	throws BadLocationException {
		if (str == null) {
			// Kein Text gegeben --> nichts tun.
			return;
		}
		
		final int length = getLength() + str.length();
		if (length > 5) {
			// String zu lang, ignorieren
			return;
		}
		
		for (int i = 0; i < str.length(); i++) {
			final String s = String.valueOf(str.charAt(i));
			if ("0123456789".indexOf(s) == -1) {
				// String beinhaltet ein Zeichen, das keine Ziffer ist, nicht weiter beruecksichtigen
				return;
			}
		}
		
		super.insertString(offs, str, attributes);
	}
}
