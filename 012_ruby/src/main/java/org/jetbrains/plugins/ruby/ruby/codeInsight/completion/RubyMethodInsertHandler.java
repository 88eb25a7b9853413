package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Inserts what follows a completed method name (arguments, a block).
 */
public interface RubyMethodInsertHandler extends InsertHandler<RubyLookupElement> {
  /**
   * The method name is the lookup item; the declaration may be null.
   */
  void handleInsertMethodSignature(InsertionContext context, RPsiElement methodDeclaration, String lookupItem);
}
