/*
 * Table of contents container that accepts the same child kinds as a section (paragraphs,
 * sections, topic references, topics, tables, lists and titles) but has no title helpers.
 */
package net.prirorix.ibee.dita.items;

public class DitaToc extends DitaElement {

    public void append(DitaP e) { super.append(e); }
    public void append(DitaSection e) { super.append(e);}
    public void append(DitaTopicRef e) { super.append(e);}
    public void append(DitaTopic e) { super.append(e);}
    public void append(DitaTable e) { super.append(e);}
    public void append(DitaUl e) { super.append(e);}
    public void append(DitaTitle e) { super.append(e);}

}
