/*
 * Builds the Norwegian conversion set: the constructor passes its label to
 * AbstractCharConversionSet, and init registers 99 char-to-byte pairs through the inherited
 * addPair. Four pairs give U+25C0, U+25B6, U+25B2 and U+25BC the bytes 0x01 to 0x04. The other 95
 * give each byte from 0x20 to 0x7E exactly one char. Ten of those bytes take a Latin-1 code point
 * from U+00C5 to U+00FC instead of the identity char, and no char appears twice.
 */
package de.zalbenex.usw30.addons.fontconversion;

public class CCSNorwegian extends AbstractCharConversionSet implements ICharConversionSet  {

    
    
    public CCSNorwegian() {
        super("Norwegian");
    }

    /**
     * Pairs are in ascending byte order, and every byte literal is at most 0x7E, so each (byte)
     * cast stays positive.
     */
    @Override
    public void init() {
        
        // These are the same four leading pairs as in the Italian, Lettish/Lithuanian, Polish and
        // Portuguese/Spanish sets.
        addPair((char) 0x25c0, (byte) 0x01);
        addPair((char) 0x25b6, (byte) 0x02);
        addPair((char) 0x25b2, (byte) 0x03);
        addPair((char) 0x25bc, (byte) 0x04);
        
        // Pairs stay identity throughout 0x20 to 0x3F, for example char 0x24 to byte 0x24.
        addPair((char) 0x20, (byte) 0x20);
        addPair((char) 0x21, (byte) 0x21);
        addPair((char) 0x22, (byte) 0x22);
        addPair((char) 0x23, (byte) 0x23);
        addPair((char) 0x24, (byte) 0x24);
        addPair((char) 0x25, (byte) 0x25);
        addPair((char) 0x26, (byte) 0x26);
        addPair((char) 0x27, (byte) 0x27);
        addPair((char) 0x28, (byte) 0x28);
        addPair((char) 0x29, (byte) 0x29);
        addPair((char) 0x2a, (byte) 0x2a);
        addPair((char) 0x2b, (byte) 0x2b);
        addPair((char) 0x2c, (byte) 0x2c);
        addPair((char) 0x2d, (byte) 0x2d);
        addPair((char) 0x2e, (byte) 0x2e);
        addPair((char) 0x2f, (byte) 0x2f);
        addPair((char) 0x30, (byte) 0x30);
        addPair((char) 0x31, (byte) 0x31);
        addPair((char) 0x32, (byte) 0x32);
        addPair((char) 0x33, (byte) 0x33);
        addPair((char) 0x34, (byte) 0x34);
        addPair((char) 0x35, (byte) 0x35);
        addPair((char) 0x36, (byte) 0x36);
        addPair((char) 0x37, (byte) 0x37);
        addPair((char) 0x38, (byte) 0x38);
        addPair((char) 0x39, (byte) 0x39);
        addPair((char) 0x3a, (byte) 0x3a);
        addPair((char) 0x3b, (byte) 0x3b);
        addPair((char) 0x3c, (byte) 0x3c);
        addPair((char) 0x3d, (byte) 0x3d);
        addPair((char) 0x3e, (byte) 0x3e);
        addPair((char) 0x3f, (byte) 0x3f);
        // Byte 0x40 gets U+00C9 and byte 0x60 gets U+00E9, so the bytes and the code points both
        // differ by 0x20. Char 0x40 has no pair here.
        addPair((char) 0xc9, (byte) 0x40);
        addPair((char) 0x41, (byte) 0x41);
        addPair((char) 0x42, (byte) 0x42);
        addPair((char) 0x43, (byte) 0x43);
        addPair((char) 0x44, (byte) 0x44);
        addPair((char) 0x45, (byte) 0x45);
        addPair((char) 0x46, (byte) 0x46);
        addPair((char) 0x47, (byte) 0x47);
        addPair((char) 0x48, (byte) 0x48);
        addPair((char) 0x49, (byte) 0x49);
        addPair((char) 0x4a, (byte) 0x4a);
        addPair((char) 0x4b, (byte) 0x4b);
        addPair((char) 0x4c, (byte) 0x4c);
        addPair((char) 0x4d, (byte) 0x4d);
        addPair((char) 0x4e, (byte) 0x4e);
        addPair((char) 0x4f, (byte) 0x4f);
        addPair((char) 0x50, (byte) 0x50);
        addPair((char) 0x51, (byte) 0x51);
        addPair((char) 0x52, (byte) 0x52);
        addPair((char) 0x53, (byte) 0x53);
        addPair((char) 0x54, (byte) 0x54);
        addPair((char) 0x55, (byte) 0x55);
        addPair((char) 0x56, (byte) 0x56);
        addPair((char) 0x57, (byte) 0x57);
        addPair((char) 0x58, (byte) 0x58);
        addPair((char) 0x59, (byte) 0x59);
        addPair((char) 0x5a, (byte) 0x5a);
        // Bytes 0x5B to 0x5E mirror 0x7B to 0x7E with code points 0x20 lower: for example, 0x5B
        // takes U+00C6 and 0x7B takes U+00E6.
        addPair((char) 0xc6, (byte) 0x5b);
        addPair((char) 0xd8, (byte) 0x5c);
        addPair((char) 0xc5, (byte) 0x5d);
        addPair((char) 0xdc, (byte) 0x5e);
        // Byte 0x5F stays identity here, unlike the Italian, Lettish/Lithuanian, Polish and
        // Portuguese/Spanish sets.
        addPair((char) 0x5f, (byte) 0x5f);
        // U+00E9 pairs with 0x60 here, but with 0x40 in the Italian set and with 0x5C in the
        // Portuguese/Spanish set.
        addPair((char) 0xe9, (byte) 0x60);
        addPair((char) 0x61, (byte) 0x61);
        addPair((char) 0x62, (byte) 0x62);
        addPair((char) 0x63, (byte) 0x63);
        addPair((char) 0x64, (byte) 0x64);
        addPair((char) 0x65, (byte) 0x65);
        addPair((char) 0x66, (byte) 0x66);
        addPair((char) 0x67, (byte) 0x67);
        addPair((char) 0x68, (byte) 0x68);
        addPair((char) 0x69, (byte) 0x69);
        addPair((char) 0x6a, (byte) 0x6a);
        addPair((char) 0x6b, (byte) 0x6b);
        addPair((char) 0x6c, (byte) 0x6c);
        addPair((char) 0x6d, (byte) 0x6d);
        addPair((char) 0x6e, (byte) 0x6e);
        addPair((char) 0x6f, (byte) 0x6f);
        addPair((char) 0x70, (byte) 0x70);
        addPair((char) 0x71, (byte) 0x71);
        addPair((char) 0x72, (byte) 0x72);
        addPair((char) 0x73, (byte) 0x73);
        addPair((char) 0x74, (byte) 0x74);
        addPair((char) 0x75, (byte) 0x75);
        addPair((char) 0x76, (byte) 0x76);
        addPair((char) 0x77, (byte) 0x77);
        addPair((char) 0x78, (byte) 0x78);
        addPair((char) 0x79, (byte) 0x79);
        addPair((char) 0x7a, (byte) 0x7a);
        // Chars 0x7B to 0x7E get no pair, because their bytes hold U+00E6, U+00F8, U+00E5 and
        // U+00FC. 0x7E is the highest byte assigned.
        addPair((char) 0xe6, (byte) 0x7b);
        addPair((char) 0xf8, (byte) 0x7c);
        addPair((char) 0xe5, (byte) 0x7d);
        addPair((char) 0xfc, (byte) 0x7e);
        

    }

}
