/*
 * Holds a keyboard accelerator code for a menu item; the menu renderer applies it when nonzero.
 */
package net.prirorix.ibee.swt.core.renderer;

import net.prirorix.ibee.ui.common.UiData;

public class AcceleratorData implements UiData {

    private int keyStroke;
    
    public AcceleratorData(int keyStroke) {
        this.keyStroke = keyStroke;
    }

    public int getKeyStroke() {
        return keyStroke;
    }

}
