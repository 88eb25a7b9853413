package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

/**
 * Keys of the data the plugin keeps on code elements.
 */
public final class RubyDataKeys {
  /** The element a console's code runs in the context of, kept on the console file. */
  public static final Key<SmartPsiElementPointer<PsiElement>> RUBY_CONSOLE_CONTEXT_KEY = Key.create("ruby.console.context");
  /** The offset in the context element where console code is evaluated. */
  public static final Key<Integer> RUBY_CONSOLE_CONTEXT_OFFSET_KEY = Key.create("ruby.console.context.offset");

  /**
   * Only holds keys; the private constructor keeps anyone from creating an instance.
   */
  private RubyDataKeys() {
  }
}
