package de.zalbenex.usw30.addons.cat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document for the hex fields that accepts only characters listed in allowedChars.
 */
final class HexDocument extends PlainDocument {

        private final String allowedChars;

        // ===========================================================================

        public HexDocument(String chars) {
                allowedChars = chars;
        }

        // ---------------------------------------------------------------------------

        @Override
        public final void insertString( final int offset, final String str, final AttributeSet a ) throws BadLocationException
        {
        	// A null insert is ignored.
        	if( str == null )
        	{
        		return;
        	}
        	// The limit is checked against the document length plus the inserted length. For
        	// example, length 708 with 3 characters gives 711, which is refused.
        	if( ( getLength() + str.length() ) > 710 ) // limit string length to 710 characters
        	{
        		return;
        	}

        	// A single disallowed character refuses the whole insert, so a pasted "12 34" inserts
        	// nothing.
        	for( int i = 0; i < str.length(); i++ )
        	{
        		if( allowedChars.indexOf( String.valueOf( str.charAt( i ) ) ) == -1 )
        		{
        			return;
        		}
        	}
        	super.insertString( offset, str, a );
        }
}
