package org.jetbrains.plugins.ruby.erb.psi;

import com.intellij.psi.PsiElement;

/**
 * An ERB tag holding Ruby code: {@code <% ... %>} or {@code <%= ... %>}.
 */
public interface ErbCodeInjectionTag extends PsiElement {
  /**
   * The Ruby code between the tag's delimiters.
   */
  String getTagText();
}
