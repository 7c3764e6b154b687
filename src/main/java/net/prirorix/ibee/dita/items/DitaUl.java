/*
 * Unordered list accepting list items, nested lists and bare string children.
 */
package net.prirorix.ibee.dita.items;

public class DitaUl extends DitaElement {

    public void append(DitaUl e) { super.append(e); }
    public void append(DitaString e) { super.append(e); }
    public void append(DitaLi e) { super.append(e); }
}
