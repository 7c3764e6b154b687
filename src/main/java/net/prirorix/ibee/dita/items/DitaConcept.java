/*
 * Topic subtype whose constructor only passes the url on to the topic constructor, which stores it
 * as an attribute.
 */
package net.prirorix.ibee.dita.items;

public class DitaConcept extends DitaTopic {

  public DitaConcept(String url) {
    super(url);
  }
}
