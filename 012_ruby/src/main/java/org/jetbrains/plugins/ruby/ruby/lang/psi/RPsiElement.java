package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.pom.PomTarget;
import com.intellij.psi.NavigatablePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * An element of a Ruby file.
 */
public interface RPsiElement extends NavigatablePsiElement, PomTarget {
  /**
   * One shared zero-length array for empty results; having no elements, it cannot be changed.
   */
  RPsiElement[] EMPTY_ARRAY = new RPsiElement[0];

  /** The class, module, method or file the element stands in. */
  RContainer getParentContainer();

  LanguageLevel getLanguageLevel();
}
