package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Makes the insert handler of a completed method call.
 */
public interface MethodInsertHandlerCreator {
  /** The handler for a call of the declared method; null when the call gets no signature inserted. */
  @Nullable
  RubyMethodInsertHandler createInsertHandler(@Nullable RPsiElement methodDeclaration);
}
