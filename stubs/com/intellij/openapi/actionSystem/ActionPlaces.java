// Stand-in for the host platform: ActionPlaces (names of the places actions are invoked from).
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String UNKNOWN = "unknown";
  public static final String MAIN_MENU = "MainMenu";
  public static final String INTENTION_MENU = "IntentionMenu";
  public static final String EDITOR_POPUP = "EditorPopup";
  public static final String PROJECT_VIEW_POPUP = "ProjectViewPopup";

  /** Whether the place is a context menu. */
  public static boolean isPopupPlace(String place) {
    return place.endsWith("Popup") || place.equals(INTENTION_MENU);
  }

  private ActionPlaces() {
  }
}
