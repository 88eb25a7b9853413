package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

/**
 * Accepts both the name element and its direct child.
 */
public class RNameNavigator {
  /** The name (of a class, module or method definition) the element is, or is the identifier of. */
  public static RName getRName(PsiElement element) {
    // The element itself comes first; otherwise only its direct parent is checked.
    if (element instanceof RName name) return name;
    return element != null && element.getParent() instanceof RName name ? name : null;
  }
}
