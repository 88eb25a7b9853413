package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Names and lookups the RSpec code insight shares: the RSpec 2.x matchers module, the default
 * example group class, and the helper module a helper spec group works with.
 */
public final class RSpecSymbolProvider {
  public static final FQN RSPEC_2x_MATCHERS_MODULE_FQN = FQN.Builder.fromString("RSpec::Matchers");
  /**
   * The same name RSpecExampleGroupUtil looks up as the RSpec 2.x base class; keep the two in
   * step.
   */
  public static final FQN DEFAULT_RSPEC_EXAMPLE_GROUP_CLASS_FQN = FQN.Builder.fromString("RSpec::Core::ExampleGroup");

  private RSpecSymbolProvider() {
  }

  /** RSpec support applies only to elements of RSpec test files while RSpec is loaded. */
  public static boolean shouldUseRSpecSupportFor(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    // Uses the original file, so a copy made from a file is judged by the file it came from.
    return file != null && RSpecUtil.isRSpecTestFile(element.getProject(), file.getOriginalFile().getVirtualFile());
  }

  /** The helper module named by a helper_name call directly in the group's body ("users" gives UsersHelper). */
  public static @Nullable String getHelperSpecifiedByHelperNameCall(@NotNull RBlockCall exampleGroup) {
    // Only statements directly in the group's body count; a helper_name call inside a nested block
    // is not found.
    for (PsiElement child : exampleGroup.getBlock().getCompoundStatement().getChildren()) {
      if (child instanceof RPossibleCall call && call.getCallType() == RSpecCallTypeProvider.HELPER_NAME_CALL) {
        final List<String> names = call.getData(RSpecCallTypeProvider.HELPER_NAME_CALL);
        final String name = names == null ? null : ContainerUtil.getFirstItem(names);
        // A call with no name or an empty one is passed over, and the next helper_name call is
        // tried.
        if (name != null && !name.isEmpty()) return NamingConventions.toCamelCase(name + "_helper");
      }
    }
    return null;
  }

  /** The constant (Foo, A::B, ::Foo) the nearest enclosing group, this one first, is described by. */
  public static @Nullable String findGroupWithExplicitlyModuleLikeName(@NotNull RBlockCall exampleGroup) {
    // Walks outward one group at a time and stops at the first group whose first argument is a
    // constant. Groups described by a string, such as describe "users", are passed over.
    for (RBlockCall group = exampleGroup; group != null; group = RSpecUtil.getSimpleCoveringExampleGroupScope(group)) {
      // With no arguments this is null, which matches none of the checks, so the walk moves on.
      final RPsiElement name = ContainerUtil.getFirstItem(group.getCall().getArguments());
      if (name instanceof RConstant || name instanceof RColonReference || name instanceof RTopConstReference) {
        return RNameUtilCore.getPath(name).getFullPath();
      }
    }
    return null;
  }
}
