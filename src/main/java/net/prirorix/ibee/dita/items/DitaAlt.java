/*
 * Text element type that adds nothing to the inherited text element behaviour.
 */
package net.prirorix.ibee.dita.items;

public class DitaAlt extends DitaTextElement {
}
