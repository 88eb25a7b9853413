/*
 * Lets Ruby symbol resolution treat test-prof's alias_to call as defining a new name for
 * let_it_be. registerCallTypes registers the one call type. When resolution reaches an alias_to
 * call, process reads the names stored for the call and reports an AliasSymbol that maps the first
 * name to let_it_be.
 */
package org.jetbrains.plugins.ruby.testing.testprof.rspec.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AliasSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

/** The call types of the test-prof gem's RSpec helpers. */
public final class RSpecTestProfCallTypeProvider implements RubyCallTypeProvider {
  /**
   * {@code config.alias_to :let_it_be_with_refind, refind: true}: the first name becomes an alias of {@code let_it_be};
   * the options hash is not evaluated.
   */
  public static final RubyCallType<List<String>> LET_IT_BE_ALIAS_CALL_TYPE = new RubyAliasCallType("alias_to") {
    @Override
    public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol parent, @NotNull RCall call,
                           PsiElement invocationPoint) {
      // The data holds the call's name arguments; withSkipHashArguments leaves hash options such
      // as refind: true out of it. The cast is unchecked because getData is not typed by the call
      // type here.
      @SuppressWarnings("unchecked") List<String> names = call.getData(this);
      // With no names, this returns true and processing goes on without a symbol. Otherwise the
      // processor's result decides whether to go on. For example, alias_to :let_it_be_with_refind
      // gives the alias let_it_be_with_refind.
      return names.isEmpty() || processor.process(new AliasSymbol(call, names.get(0), "let_it_be", Type.ALIAS, parent));
    }
  }.withSkipHashArguments();

  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallType(LET_IT_BE_ALIAS_CALL_TYPE);
  }
}
