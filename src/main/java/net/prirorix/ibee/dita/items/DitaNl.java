/*
 * Text element type with no members beyond the inherited text element.
 */
package net.prirorix.ibee.dita.items;

public class DitaNl extends DitaTextElement {

}
