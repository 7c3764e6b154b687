/*
 * Integer identifiers for editor key commands and modifier keys, numbered 1 to 23; the fields are
 * static but not final, so they can be reassigned.
 */
package net.prirorix.ibee.ui.diagram;

public class KeyCodes {
    public static int
        DEL = 1,
        UNDO = 2,
        REDO = 3,
        CTRL = 4,
        COPY = 5,
        PASTE = 6,
        CUT = 7,
        MARK_ALL = 8,
        UP = 9,
        DOWN = 10,
        LEFT = 11,
        RIGHT = 12,
        ESC = 13,
        SAVE = 14,
        SHIFT = 15,
        SPACE = 16,
        DUPLICATE = 17,
        TAG = 18,
        ALIGN_UP = 19,
        ALIGN_DOWN = 20,
        ALIGN_LEFT = 21,
        ALIGN_RIGHT = 22,
        FIND = 23;

}
