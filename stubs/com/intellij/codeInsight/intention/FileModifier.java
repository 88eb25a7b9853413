// Stand-in for the host platform: a fix that changes a file; SafeTypeForPreview marks a type its preview may copy as is.
package com.intellij.codeInsight.intention;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface FileModifier {
  /** The modifier that previews the change on the target, a copy of the file; by default this one. */
  default FileModifier getFileModifierForPreview(com.intellij.psi.PsiFile target) {
    // Always this in this stub; the platform's default gives null when the fix has a field neither
    // of a type safe for preview nor marked SafeFieldForPreview.
    return this;
  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target({ElementType.TYPE, ElementType.FIELD})
  @interface SafeTypeForPreview {
  }

  /** Marks a field the preview may share with the original fix. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface SafeFieldForPreview {
  }
}
