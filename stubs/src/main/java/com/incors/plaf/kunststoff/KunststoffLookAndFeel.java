/*
 * Stand-in for the Kunststoff look and feel (not served by any registry): Swing's Metal
 * look and feel under the name the program asks for.
 */
package com.incors.plaf.kunststoff;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class KunststoffLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    @Override
    public String getName() {
        return "Kunststoff";
    }

    @Override
    public String getID() {
        return "Kunststoff";
    }

    @Override
    public String getDescription() {
        return "Metal look and feel standing in for Kunststoff";
    }
}
