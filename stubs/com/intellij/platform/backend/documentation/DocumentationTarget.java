// Stand-in for the host platform: something quick documentation can be shown for.
package com.intellij.platform.backend.documentation;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;

public interface DocumentationTarget {
  Pointer<? extends DocumentationTarget> createPointer();

  TargetPresentation computePresentation();

  /** The short text shown on hover, or null for none. */
  default String computeDocumentationHint() {
    return null;
  }

  /** The full documentation, or null when there is none. */
  default DocumentationResult computeDocumentation() {
    return null;
  }

  default Navigatable getNavigatable() {
    return null;
  }
}
