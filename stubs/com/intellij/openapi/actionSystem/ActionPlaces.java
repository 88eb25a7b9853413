// Stand-in for the host platform: ActionPlaces (names of the places actions are invoked from).
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String MAIN_MENU = "MainMenu";

  private ActionPlaces() {
  }
}
