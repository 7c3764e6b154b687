/*
 * Element carrying a script as a raw string that is set and read back unchanged.
 */
package net.prirorix.ibee.dita.items;

public class DitaScript extends DitaElement {

  private String scriptText;

  public void setScriptAsText(String text) {
	  scriptText = text;
  }
  public String getScriptAsText() {
	  return scriptText;
  }
}
