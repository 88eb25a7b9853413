// Stand-in for the host platform: something that can be renamed.
package com.intellij.refactoring.rename.api;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;

public interface RenameTarget {
  Pointer<? extends RenameTarget> createPointer();

  String getTargetName();

  TargetPresentation presentation();

  default SearchScope getMaximalSearchScope() {
    return null;
  }

  /** The text occurrences renamed along with the target; none by default. */
  default java.util.Collection<ReplaceTextTarget> textTargets(ReplaceTextTargetContext context) {
    return java.util.List.of();
  }
}
