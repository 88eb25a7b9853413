/*
 * Gives Ruby resolution the Minitest-specific access contexts and enclosing class for code in
 * files whose names mark them as Minitest files. Both public entry points first pass the
 * `shouldUseMinitestSupportFor` file-name check and return null (no opinion) otherwise.
 * `getAccessContext` treats example and before/after blocks as instance code and bare
 * example-group bodies as class code, with a Rails 4+ case for test closure blocks.
 * `getSymbolScope` maps those same blocks, when they sit outside any class, to the Rails spec
 * class under the Rails unit tests root or otherwise to the Spec class, trying the 5.0 spelling
 * before the older one.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class MinitestSymbolProvider implements RubySymbolProvider {
  /**
   * The pre-5.0 and 5.0+ spellings differ only in the capital T of MiniTest.
   */
  private static final String DEFAULT_EXAMPLE_GROUP_CLASS_FQN_PRE50 = "MiniTest::Spec";
  private static final String DEFAULT_EXAMPLE_GROUP_CLASS_FQN = "Minitest::Spec";
  private static final String DEFAULT_RAILS_EXAMPLE_GROUP_CLASS_FQN = "MiniTest::Spec::Rails";

  @Override
  public ContextImpl getAccessContext(@NotNull final PsiElement element) {
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(element);
    if (rPsiElement == null) {
      return null;
    }

    final boolean useMinitestSupport = shouldUseMinitestSupportFor(rPsiElement);
    if (!useMinitestSupport) {
      return null;
    }

    // This check runs first, so an example nested in a group gets instance context rather than
    // class context.
    if (TestUnitUtil.getSimpleCoveringExampleOrBeforeAfterScope(element) != null) {
      return ContextImpl.INSTANCE_PRIVATE;
    }

    final RBlockCall exampleGroupScope = TestUnitUtil.getSimpleCoveringExampleGroupScope(element);
    if (exampleGroupScope != null) {
      final RMethod method = RubyPsiUtil.getContainingRMethod(element);
      final RElementWithFQN contextContainer = SymbolUtil.getContextContainer(element);

      // Group-body code counts as class-level only if no method sits between it and the group (the
      // method is null or encloses the group). The context container must also enclose the group,
      // which excludes code in a class or module nested inside the group.
      if ((method == null || PsiTreeUtil.isAncestor(method, exampleGroupScope, false)) &&
          PsiTreeUtil.isAncestor(contextContainer, exampleGroupScope, false)) {
        return ContextImpl.CLASS_PRIVATE;
      }
    }

    // This is reached only when neither block rule applied. Test closure blocks in a Minitest case
    // descendant then behave as instance code.
    final Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (RailsUtil.isRails40OrHigher(module)) {
      if (TestUnitUtil.isInActiveSupportTestClosureBlock(element)) {
        final RClass rClass = RubyPsiUtil.getContainingRClass(element);
        if (rClass != null && RTestUnitUtil.isMinitestCaseDescendant(rClass)) {
          return ContextImpl.INSTANCE_PRIVATE;
        }
      }
    }

    return null;
  }

  @Override
  public Symbol getSymbolScope(@NotNull final PsiElement element) {
    final RPsiElement rPsiElement = RubyPsiUtilCore.getCoveringRPsiElement(element);
    if (rPsiElement == null) {
      return null;
    }

    final boolean useMinitestSupport = shouldUseMinitestSupportFor(rPsiElement);
    if (!useMinitestSupport) {
      return null;
    }

    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(rPsiElement);
    // This holds because `shouldUseMinitestSupportFor` returns true only for a non-null file.
    assert file != null;

    final RElementWithFQN contextContainer = SymbolUtil.getContextContainer(element);

    final RPossibleCall exampleBlock = TestUnitUtil.getSimpleCoveringExampleOrBeforeAfterScope(element);
    // The container check keeps blocks whose nearest container lies inside the example block (such
    // as a nested class) from being scoped to the Spec class.
    if (exampleBlock != null && PsiTreeUtil.isAncestor(contextContainer, exampleBlock, false)) {
      return findCorrespondingExampleGroup(file, rPsiElement);
    }

    final RBlockCall exampleGroupBlock = TestUnitUtil.getSimpleCoveringExampleGroupScope(element);
    if (exampleGroupBlock != null && PsiTreeUtil.isAncestor(contextContainer, exampleGroupBlock, false)) {
      return findCorrespondingExampleGroup(file, rPsiElement);
    }

    return null;
  }

  @Nullable
  private static Symbol findCorrespondingExampleGroup(@NotNull final VirtualFile file,
                                                      @NotNull final RPsiElement rPsiElement) {
    final Project project = rPsiElement.getProject();

    // Code inside a Ruby class already has that class as its scope, so no spec class is
    // substituted.
    final RClass containingRClass = RubyPsiUtil.getContainingRClass(rPsiElement);
    if (containingRClass != null) {
      return null;
    }


    // Files under the Rails unit tests root prefer the Rails spec class when it is available.
    final Module module = ModuleUtilCore.findModuleForPsiElement(rPsiElement);
    final RailsApp app = module != null ? RailsApp.fromModule(module) : null;
    final VirtualFile testsRoot = app != null ? app.getUTestsRoot() : null;
    if (testsRoot != null && VfsUtilCore.isAncestor(testsRoot, file, false)) {
      final Symbol context = createRailsDefaultExampleGroupContext(project, rPsiElement);
      if (context != null) {
        return context;
      }
    }

    // This also covers Rails tests whose Rails spec class is not found.
    return createDefaultExampleGroupContext(project, rPsiElement);
  }

  public static boolean shouldUseMinitestSupportFor(@NotNull final RPsiElement rPsiElement) {
    final VirtualFile file = RubyPsiUtil.getVirtualFileFromElement(rPsiElement);
    if (file != null && TestUnitUtil.isFileWithValidMinitestFileName(file)) {
      return true;
    }
    return false;
  }

  @Nullable
  public static Symbol createRailsDefaultExampleGroupContext(@NotNull final Project project,
                                                             @Nullable PsiElement invocationPoint) {
    // Null when the Rails spec class is not defined in the project.
    return SymbolUtil.findConstantByFQN(
        project, Type.CLASS, FQN.of(DEFAULT_RAILS_EXAMPLE_GROUP_CLASS_FQN), invocationPoint);
  }

  @Nullable
  public static Symbol createDefaultExampleGroupContext(@NotNull final Project project,
                                                        @Nullable PsiElement invocationPoint) {
    // The 5.0+ name is looked up first. The pre-5.0 name is used only when it is absent, and null
    // results when neither is found.
    final Symbol baseClass = SymbolUtil.findConstantByFQN(
        project, Type.CLASS, FQN.of(DEFAULT_EXAMPLE_GROUP_CLASS_FQN), invocationPoint);

    if (baseClass != null) {
      return baseClass;
    }
    // fallback for minitest pre-5.0
    return SymbolUtil.findConstantByFQN(
        project, Type.CLASS, FQN.of(DEFAULT_EXAMPLE_GROUP_CLASS_FQN_PRE50), invocationPoint);
  }
}
