/*
 * Fills the Turkish character-to-byte table through the inherited addPair, one character per byte,
 * when init runs. Like the other language sets, it puts four arrows at 0x01 to 0x04 and keeps
 * ASCII codes for most of 0x20 to 0x7E. Here, though, letters also replace '#' and '$', and the
 * uppercase and lowercase forms of some letters do not sit 0x20 apart. The constructor only sends
 * the label to the superclass; CharConversionSetBuilder calls init once after creating the set.
 */
package de.zalbenex.usw30.addons.fontconversion;

public class CCSTurkish extends AbstractCharConversionSet implements ICharConversionSet {

    public CCSTurkish() {
        super( "Turkish" );
    }

    public void init() {

        // Arrow glyphs take 0x01 to 0x04; control bytes 0x05 to 0x1F and bytes above 0x7E have no
        // pair.
        addPair( '◀', (byte) 0x01 );
        addPair( '▶', (byte) 0x02 );
        addPair( '▲', (byte) 0x03 );
        addPair( '▼', (byte) 0x04 );

        // From 0x20, each kept ASCII character maps to its own code, for example '!' to 0x21. '#'
        // and '$' get no byte because letters take their slots.
        addPair( ' ', (byte) 0x20 );
        addPair( '!', (byte) 0x21 );
        addPair( '\"', (byte) 0x22 );
        // 0x23 and 0x24 hold t with stroke (U+0167) and g with breve (U+011F) in place of '#' and
        // '$'.
        addPair( 'ŧ', (byte) 0x23 );        // Latin t
        addPair( 'ğ', (byte) 0x24 );        // Latin g
        addPair( '%', (byte) 0x25 );
        addPair( '&', (byte) 0x26 );
        addPair( '\'', (byte) 0x27 );
        addPair( '(', (byte) 0x28 );
        addPair( ')', (byte) 0x29 );
        addPair( '*', (byte) 0x2A );
        addPair( '+', (byte) 0x2B );
        addPair( ',', (byte) 0x2C );
        addPair( '-', (byte) 0x2D );
        addPair( '.', (byte) 0x2E );
        addPair( '/', (byte) 0x2F );
        addPair( '0', (byte) 0x30 );
        addPair( '1', (byte) 0x31 );
        addPair( '2', (byte) 0x32 );
        addPair( '3', (byte) 0x33 );
        addPair( '4', (byte) 0x34 );
        addPair( '5', (byte) 0x35 );
        addPair( '6', (byte) 0x36 );
        addPair( '7', (byte) 0x37 );
        addPair( '8', (byte) 0x38 );
        addPair( '9', (byte) 0x39 );
        addPair( ':', (byte) 0x3A );
        addPair( ';', (byte) 0x3B );
        addPair( '<', (byte) 0x3C );
        addPair( '=', (byte) 0x3D );
        addPair( '>', (byte) 0x3E );
        addPair( '?', (byte) 0x3F );
        // 0x40 holds dotted capital I (U+0130) while 0x60 holds dotless small i (U+0131), so these
        // two bytes at the usual 0x20 case gap are not case partners. Plain 'I' 0x49 and 'i' 0x69
        // keep their ASCII bytes.
        addPair( 'İ', (byte) 0x40 );        // Latin i
        addPair( 'A', (byte) 0x41 );
        addPair( 'B', (byte) 0x42 );
        addPair( 'C', (byte) 0x43 );
        addPair( 'D', (byte) 0x44 );
        addPair( 'E', (byte) 0x45 );
        addPair( 'F', (byte) 0x46 );
        addPair( 'G', (byte) 0x47 );
        addPair( 'H', (byte) 0x48 );
        addPair( 'I', (byte) 0x49 );
        addPair( 'J', (byte) 0x4A );
        addPair( 'K', (byte) 0x4B );
        addPair( 'L', (byte) 0x4C );
        addPair( 'M', (byte) 0x4D );
        addPair( 'N', (byte) 0x4E );
        addPair( 'O', (byte) 0x4F );
        addPair( 'P', (byte) 0x50 );
        addPair( 'Q', (byte) 0x51 );
        addPair( 'R', (byte) 0x52 );
        addPair( 'S', (byte) 0x53 );
        addPair( 'T', (byte) 0x54 );
        addPair( 'U', (byte) 0x55 );
        addPair( 'V', (byte) 0x56 );
        addPair( 'W', (byte) 0x57 );
        addPair( 'X', (byte) 0x58 );
        addPair( 'Y', (byte) 0x59 );
        addPair( 'Z', (byte) 0x5A );
        // 0x5B to 0x5E hold four uppercase letters whose lowercase forms sit 0x20 higher at 0x7B
        // to 0x7E, for example 'Ş' at 0x5B and 'ş' at 0x7B.
        addPair( 'Ş', (byte) 0x5B );        // Latin s
        addPair( 'Ö', (byte) 0x5C );
        addPair( 'Ç', (byte) 0x5D );        // Latin c
        addPair( 'Ü', (byte) 0x5E );

        // Capital G with breve sits at 0x5F, while its lowercase is at 0x24 and does not follow
        // the 0x20 offset.
        addPair( 'Ğ', (byte) 0x5F );        // Latin g

        // Dotless small i has no separate uppercase entry; in Turkish its capital is plain 'I',
        // already at 0x49.
        addPair( 'ı', (byte) 0x60 );        // Latin i
        addPair( 'a', (byte) 0x61 );
        addPair( 'b', (byte) 0x62 );
        addPair( 'c', (byte) 0x63 );
        addPair( 'd', (byte) 0x64 );
        addPair( 'e', (byte) 0x65 );
        addPair( 'f', (byte) 0x66 );
        addPair( 'g', (byte) 0x67 );
        addPair( 'h', (byte) 0x68 );
        addPair( 'i', (byte) 0x69 );
        addPair( 'j', (byte) 0x6A );
        addPair( 'k', (byte) 0x6B );
        addPair( 'l', (byte) 0x6C );
        addPair( 'm', (byte) 0x6D );
        addPair( 'n', (byte) 0x6E );
        addPair( 'o', (byte) 0x6F );
        addPair( 'p', (byte) 0x70 );
        addPair( 'q', (byte) 0x71 );
        addPair( 'r', (byte) 0x72 );
        addPair( 's', (byte) 0x73 );
        addPair( 't', (byte) 0x74 );
        addPair( 'u', (byte) 0x75 );
        addPair( 'v', (byte) 0x76 );
        addPair( 'w', (byte) 0x77 );
        addPair( 'x', (byte) 0x78 );
        addPair( 'y', (byte) 0x79 );
        addPair( 'z', (byte) 0x7A );
        addPair( 'ş', (byte) 0x7B );        // Latin s        
        addPair( 'ö', (byte) 0x7C );
        addPair( 'ç', (byte) 0x7D );        // Latin c
        addPair( 'ü', (byte) 0x7E );

    }
}
