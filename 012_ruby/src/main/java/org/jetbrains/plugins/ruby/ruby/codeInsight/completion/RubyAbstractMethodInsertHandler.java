/*
 * Binds one method declaration to a handler: handleInsert passes that declaration and the inserted
 * item's lookup string to handleInsertMethodSignature, which subclasses implement.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertionContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A method insert handler for one method declaration: inserting an item inserts the method's signature.
 */
public abstract class RubyAbstractMethodInsertHandler implements RubyMethodInsertHandler {
  private final RPsiElement myMethodDeclaration;

  /**
   * The declaration may be null; it is passed on unchanged to handleInsertMethodSignature, which
   * must cope with that.
   */
  protected RubyAbstractMethodInsertHandler(@Nullable RPsiElement methodDeclaration) {
    myMethodDeclaration = methodDeclaration;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull RubyLookupElement item) {
    handleInsertMethodSignature(context, myMethodDeclaration, item.getLookupString());
  }
}
