package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import com.intellij.psi.PsiElement;
import java.util.List;

public interface RStringLiteral extends RBaseString {
  String getContent();

  boolean hasExpressionSubstitutions();

  List<PsiElement> getPsiContent();

  /** The literal's value with its escapes resolved. */
  String getContentValue();
}
