/*
 * Adapts symbol resolution to code inside Shoulda-style test files. The access context and the
 * symbol scope pass through the same gate: a covering Ruby element, its containing class, and a
 * test-file check against the class's module. Each then branches on whether the element lies in an
 * example or setup/teardown block or in an example-group block. In a group block the scope becomes
 * a synthetic symbol over the module's should-context class, mixed with the test class's singleton
 * class. createSymbolByContainer separately gives three fixed base classes a DSL module as a
 * mixin.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbolWithMixins;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;

public final class ShouldaSymbolProvider implements RubySymbolProvider {

  @Override
  public ContextImpl getAccessContext(@NotNull final PsiElement element) {
    // Any gate failure below returns null, which leaves the default resolution in place.
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(element);
    if (rPsiElement == null) {
      return null;
    }

    final RClass testClass = RubyPsiUtil.getContainingRClass(rPsiElement);
    if (testClass == null) {
      return null;
    }

    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(rPsiElement);

    // The module is taken from the containing class, not from the original element.
    if (!ShouldaUtil.isShouldaTestFile(file, ModuleUtilCore.findModuleForPsiElement(testClass))) {
      return null;
    }

    // The example/setup/teardown check runs before the group check. An element matched by both
    // therefore gets plain instance-private access, not ShouldaContext.
    if (ShouldaUtil.getSimpleCoveringExampleOrSetupTeardownScope(element) != null) {
      return ContextImpl.INSTANCE_PRIVATE;
    }

    if (ShouldaUtil.getSimpleCoveringExampleGroupScope(element) != null) {
      return ShouldaContext.getInstance();
    }

    return null;
  }

  @Override
  @Nullable
  public Symbol getSymbolScope(@NotNull PsiElement element) {
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(element);
    if (rPsiElement == null) {
      return null;
    }

    final RClass testClass = RubyPsiUtil.getContainingRClass(rPsiElement);
    if (testClass == null) {
      return null;
    }

    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(rPsiElement);
    final Module module = ModuleUtilCore.findModuleForPsiElement(testClass);
    if (!ShouldaUtil.isShouldaTestFile(file, module)) {
      return null;
    }

    final RPossibleCall exampleBlock = ShouldaUtil.getSimpleCoveringExampleOrSetupTeardownScope(element);
    if (exampleBlock != null) {
      // Inside an example the scope is the symbol of the element's own context container, as for
      // ordinary code.
      return SymbolUtil.getSymbolByContainer(SymbolUtil.getContextContainer(rPsiElement));
    }

    final RBlockCall contextBlock = ShouldaUtil.getSimpleCoveringExampleGroupScope(element);
    if (contextBlock == null) {
      return null;
    }

    // The class to resolve depends on the module, so different modules may yield different context
    // classes.
    final Symbol shouldContextClassSymbol =
      SymbolUtil.findConstantByFQN(rPsiElement.getProject(), Type.CLASS, ShouldaUtil.getShouldContextClass(module), null);
    final Symbol testClassSymbol = SymbolUtil.getSymbolByContainer(SymbolUtil.getContextContainer(rPsiElement));

    // A missing context class returns null even when the test class symbol is known.
    if (shouldContextClassSymbol == null) {
      return null;
    }

    if (testClassSymbol == null) {
      // Without a test class symbol the bare context class is the scope, so no singleton-class
      // members are mixed in.
      return shouldContextClassSymbol;
    }

    final PsiElement declaration = shouldContextClassSymbol.getPsiElement();
    // The synthetic symbol below needs an RContainer declaration; any other PSI yields null.
    if (!(declaration instanceof RContainer)) {
      return null;
    }

    // Builds a fresh symbol each call over the context class declaration with no parent. The test
    // class's singleton class symbol is the single element of the first list, and the other two
    // lists are empty.
    return new ClassModuleSymbolWithMixins((RContainer)declaration, null, Collections.singletonList(testClassSymbol
                                                                                                      .getSingletonClassSymbol()),
                                           Collections.<Symbol>emptyList(), Collections.<Symbol>emptyList());
  }

  @Override
  @Nullable
  public Symbol createSymbolByContainer(@NotNull final RContainer container, @NotNull final FQN fqnPath, @Nullable final Symbol parent) {
    // Only class and module containers can get the mixin; other containers always return null.
    if (!(container instanceof RClass) && !(container instanceof RModule)) {
      return null;
    }

    // Matches by full path, so a class merely named "Spec" under another namespace does not
    // qualify.
    if (FQN.same(fqnPath, "MiniTest::Spec") || FQN.same(fqnPath, "Minitest::Spec") || FQN.same(fqnPath, "Test::Unit::TestCase")) {
      Symbol contextLoadable =
        SymbolUtil.findConstantByFQN(container.getProject(), Type.MODULE, "ShouldaContextLoadable", null);
      if (contextLoadable == null) {
        contextLoadable = SymbolUtil.findConstantByFQN(container.getProject(), Type.MODULE, FQN.of("Shoulda::Context::DSL"), null);
      }

      if (contextLoadable != null) {
        return new ClassModuleSymbolWithMixins(container, parent, Collections.singletonList(contextLoadable),
                                               Collections.<Symbol>emptyList(), Collections.<Symbol>emptyList());
      }
    }

    return null;
  }
}
