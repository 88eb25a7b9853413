// Stand-in for the host platform: the inspection messages (no texts here: a key stays as it is).
package com.intellij.codeInspection;

import com.intellij.DynamicBundle;

public final class InspectionsBundle {
  private static final DynamicBundle INSTANCE = new DynamicBundle("messages.InspectionsBundle");

  private InspectionsBundle() {
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
