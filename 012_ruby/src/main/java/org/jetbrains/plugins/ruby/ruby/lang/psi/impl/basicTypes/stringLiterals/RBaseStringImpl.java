package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

/** The base of the string-like literals. */
public abstract class RBaseStringImpl implements RBaseString {
  /** The parts between the delimiters: text, escapes, substitutions. */
  public abstract List<PsiElement> getPsiContent();

  /** Puts the given text between the delimiters. */
  public abstract PsiElement setName(String name);
}
