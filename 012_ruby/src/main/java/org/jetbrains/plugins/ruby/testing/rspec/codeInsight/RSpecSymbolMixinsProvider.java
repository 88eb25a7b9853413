/*
 * Adds RSpec's `RSpec::Core::DSL` module as an implicit extend of the top-level `Object` symbol,
 * but only when the lookup comes from a file inside test sources. Lookups for other symbols, for
 * non-test files or for unresolvable module names contribute nothing.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolMixinsProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;

public final class RSpecSymbolMixinsProvider implements RubySymbolMixinsProvider {
  /**
   * Module names resolved for each qualifying lookup, in this order; a name that does not resolve
   * is dropped rather than returned as null.
   */
  private static final List<FQN> IMPLICIT_EXTEND_FQNS = List.of(
    FQN.of("RSpec::Core::DSL")
  );

  @Override
  public @NotNull List<? extends Symbol> getImplicitExtends(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    // Only `Object` itself gets the extra module, so DSL methods such as `describe` resolve at the
    // top level of a spec file without touching other classes.
    if (!symbol.getFQNWithNesting().equals(CoreFqns.OBJECT)) {
      return Collections.emptyList();
    }
    Project project = symbol.getProject();
    VirtualFile file = PsiUtilCore.getVirtualFile(invocationPoint);
    // A missing file, for example when no file is found for the invocation point, is handled like
    // a non-test file and yields an empty list.
    if (file == null || !TestSourcesFilter.isTestSources(file, project)) return Collections.emptyList();

    // `mapNotNull` drops names that do not resolve in the project, so a project without RSpec gets
    // an empty list instead of null entries.
    return ContainerUtil.mapNotNull(
      IMPLICIT_EXTEND_FQNS,
      fqn -> {
        return SymbolUtil.findConstantByFQN(project, Type.MODULE, fqn, invocationPoint);
      }
    );
  }
}
