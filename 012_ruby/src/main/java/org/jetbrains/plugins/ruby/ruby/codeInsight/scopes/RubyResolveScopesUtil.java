/*
 * Computes and caches the scope that a file's module resolves against: the module's content and
 * dependencies joined with its runtime scope. Test sources are included only when the file itself
 * is a test source. Each module keeps two cached scopes, one per test flag, and both are rebuilt
 * whenever project roots change.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyResolveScopesUtil {

  private RubyResolveScopesUtil() {
  }

  @Nullable
  public static GlobalSearchScope getModuleResolveScope(@NotNull VirtualFile file, @NotNull Project project) {
    Module module = ModuleUtilCore.findModuleForFile(file, project);
    // A file outside every module has no scope, and callers return this null unchanged.
    if (module == null) return null;

    final boolean includeTests = TestSourcesFilter.isTestSources(file, project);

    // The key follows includeTests, so the test and production scopes of one module are cached
    // side by side and never overwrite each other.
    return CachedValuesManager.getManager(project)
      .getCachedValue(module,
                      includeTests ? SCOPE_WITH_TESTS_KEY : SCOPE_WITHOUT_TESTS_KEY,
                      () -> CachedValueProvider.Result.create(getModuleResolveScope(module, includeTests),
                                                              ProjectRootModificationTracker.getInstance(project)),
                      false);
  }

  @NotNull
  private static GlobalSearchScope getModuleResolveScope(@NotNull Module module, boolean includeTests) {
    GlobalSearchScope moduleAndDependenciesScope = module.getModuleContentWithDependenciesScope();
    // For a production file, the module's test source roots are cut out, so app code does not
    // resolve into its own tests.
    if (!includeTests) {
      moduleAndDependenciesScope =
        moduleAndDependenciesScope.intersectWith(GlobalSearchScope.notScope(module.getModuleTestSourceScope()));
    }
    // The runtime scope is built with the same test flag, so it also includes tests only for test
    // files.
    return module.getModuleRuntimeScope(includeTests).union(moduleAndDependenciesScope);
  }

  private static final Key<CachedValue<GlobalSearchScope>> SCOPE_WITH_TESTS_KEY = Key.create("SCOPE_WITH_TESTS");
  private static final Key<CachedValue<GlobalSearchScope>> SCOPE_WITHOUT_TESTS_KEY = Key.create("SCOPE_WITHOUT_TESTS");
}
