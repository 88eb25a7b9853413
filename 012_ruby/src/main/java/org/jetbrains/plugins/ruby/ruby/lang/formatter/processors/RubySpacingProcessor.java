package org.jetbrains.plugins.ruby.ruby.lang.formatter.processors;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;

/**
 * Spacing of the Ruby formatter.
 */
public final class RubySpacingProcessor {
  /**
   * The declarations whose empty body may stand on one line ({@code class Foo < Bar; end}): classes, modules,
   * singleton classes and methods.
   */
  public static final NotNullLazyValue<TokenSet> POSSIBLE_SINGLE_LINERS = NotNullLazyValue.lazy(
    () -> TokenSet.create(RubyElementTypes.CLASS, RubyElementTypes.MODULE, RubyElementTypes.OBJECT_CLASS,
                          RubyElementTypes.METHOD, RubyElementTypes.SINGLETON_METHOD));

  /**
   * No instances: the class only holds POSSIBLE_SINGLE_LINERS, which is built on its first get()
   * and not when the class loads.
   */
  private RubySpacingProcessor() {
  }
}
