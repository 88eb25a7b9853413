// Stand-in for the host platform: the answer codes of message dialogs.
package com.intellij.openapi.ui;

public class MessageConstants {
  public static final int YES = Messages.YES;
  public static final int NO = Messages.NO;
}
