// Stand-in for the host platform: the notification panel's kinds of status.
package com.intellij.ui;

public class EditorNotificationPanel {
  public enum Status {
    Info, Success, Warning, Error, Promo
  }
}
