// Stand-in for the host platform: helpers for fixes that may run on a preview copy; here there is no preview.
package com.intellij.codeInsight.intention.preview;

import com.intellij.psi.PsiElement;

public final class IntentionPreviewUtils {
  private IntentionPreviewUtils() {
  }

  /** True when the element's file may be written. */
  public static boolean prepareElementForWrite(PsiElement element) {
    // Only the current writability in this stub; the platform may first make a read-only file
    // writable, for instance through version control.
    return element.isWritable();
  }

  public static boolean isIntentionPreviewActive() {
    return false;
  }
}
