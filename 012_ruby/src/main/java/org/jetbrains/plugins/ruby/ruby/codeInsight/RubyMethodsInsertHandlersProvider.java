/*
 * Pairs block-taking Array and Hash method names, such as each and map, with a creator that always
 * yields the one-line block insert handler. Each group is passed to the inherited describe call in
 * the private constructor.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyBlockInsertHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyMethodInsertHandler;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class RubyMethodsInsertHandlersProvider extends RubyStaticInsertHandlersProvider {
  /**
   * One shared creator instance serves both the Array and the Hash groups.
   */
  private static final MyMethodInsertHandlerCreator
    ONE_LINE_BLOCK_INSERT_HANDLER_CREATOR = new MyMethodInsertHandlerCreator(RubyBlockInsertHandler.ONE_LINE_BLOCK);

  private RubyMethodsInsertHandlersProvider() {
    // The first argument names the receiver class, followed by the creator and then the method
    // names that get it.
    describe("Array",
             ONE_LINE_BLOCK_INSERT_HANDLER_CREATOR,
             "each", "each_index", "bsearch", "collect", "collect!", "combination", "delete_if", "drop_while", "keep_if", "map", "map!",
             "reverse_each", "select", "take_while");

    describe("Hash", ONE_LINE_BLOCK_INSERT_HANDLER_CREATOR, "each", "each_value", "each_key");
  }

  /**
   * Wraps a fixed RubyBlockInsertHandler supplied at construction.
   */
  static final class MyMethodInsertHandlerCreator implements MethodInsertHandlerCreator {
    private final RubyBlockInsertHandler myInsertHandler;

    private MyMethodInsertHandlerCreator(RubyBlockInsertHandler insertHandler) {
      myInsertHandler = insertHandler;
    }

    @Nullable
    @Override
    public RubyMethodInsertHandler createInsertHandler(@Nullable RPsiElement methodDeclaration) {
      return myInsertHandler;
    }
  }
}
