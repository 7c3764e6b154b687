/*
 * Carries one flag, false until a caller sets it through doit(boolean).
 */
package net.prirorix.ibee.ui.event;

public class AEvent {

  private boolean doit = false;

  public boolean doit() {
    return doit;
  }

  public void doit(boolean v) {
    this.doit = v;
  }
}
