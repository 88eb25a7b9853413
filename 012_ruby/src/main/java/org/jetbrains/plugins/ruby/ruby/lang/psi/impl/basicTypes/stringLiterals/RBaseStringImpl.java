package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

/** The base of the string-like literals; other languages can be injected into their text. */
public abstract class RBaseStringImpl implements RBaseString, PsiLanguageInjectionHost {
  /** The parts between the delimiters: text, escapes, substitutions. */
  public abstract List<PsiElement> getPsiContent();

  /** Puts the given text between the delimiters. */
  public abstract PsiElement setName(String name);
}
