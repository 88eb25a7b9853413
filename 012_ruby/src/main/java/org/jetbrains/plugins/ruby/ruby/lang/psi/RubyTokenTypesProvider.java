/*
 * Registers Ruby as an embeddable language under the name "ruby", with the embedded Ruby code
 * element type used for its token streams inside other files.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.lexer.EmbeddedTokenTypesProvider;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;

public final class RubyTokenTypesProvider implements EmbeddedTokenTypesProvider {
  @NotNull
  public String getName() {
    return "ruby";
  }

  @NotNull
  public IElementType getElementType() {
    return RubyElementTypes.EMBEDDED_RUBY_CODE;
  }
}
