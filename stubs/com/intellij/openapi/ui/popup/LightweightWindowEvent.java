// Stand-in for the host platform: a popup or balloon shown or closed, and whether it closed with OK.
package com.intellij.openapi.ui.popup;

public class LightweightWindowEvent {
  private final Balloon balloon;
  private final boolean ok;

  public LightweightWindowEvent(Balloon balloon) {
    this(balloon, false);
  }

  public LightweightWindowEvent(Balloon balloon, boolean ok) {
    this.balloon = balloon;
    this.ok = ok;
  }

  public Balloon asBalloon() {
    return balloon;
  }

  public boolean isOk() {
    return ok;
  }
}
