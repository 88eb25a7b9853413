/*
 * Groups the dynamic methods declared for one qualified module name and builds a name-to-methods
 * map from them, leaving out methods whose required gem is absent. Gems are gathered from every
 * module of the project. Outside dumb mode, the map is cached on the given PSI element until the
 * project roots change.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public class DynamicMethodList {
  @NotNull
  private final FQN myQualifiedModuleName;
  @NotNull
  private final List<DynamicMethod> myMethods;
  /**
   * One cache key per module name, shared by every list made for that module, so the mappings of
   * different modules cached on one element stay apart.
   */
  private static final Map<FQN, Key<CachedValue<Map<String, List<DynamicMethod>>>>> MAPPING_KEYS = new ConcurrentHashMap<>();

  public DynamicMethodList(@NotNull FQN qualifiedModuleName, @NotNull List<DynamicMethod> methods) {
    myQualifiedModuleName = qualifiedModuleName;
    myMethods = methods;
  }

  @NotNull
  public FQN getQualifiedModuleName() {
    return myQualifiedModuleName;
  }

  @NotNull
  public List<DynamicMethod> getMethods() {
    return myMethods;
  }

  @NotNull
  public Map<String, List<DynamicMethod>> getNameMethodMapping(@NotNull PsiElement element) {
    Project project = element.getProject();
    // Kept as a supplier so the same computation can run directly or only when the cache has no
    // valid value.
    Supplier<Map<String, List<DynamicMethod>>> mappingProvider = () -> {
      Set<GemInfo> gems = new HashSet<>();
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        gems.addAll(RubyProjectGemSearchService.Companion.getAllGems(module));
      }

      return StreamEx.of(myMethods)
              .filter(it -> it.isApplicable(gems))
              .groupingBy(DynamicMethod::getName);
    };
    // In dumb mode the map is rebuilt on every call and not stored. Otherwise computeIfAbsent
    // reuses one key per module name, and the value depends on ProjectRootModificationTracker, so
    // it is recomputed after root changes. The final false tells CachedValuesManager not to track
    // modifications of the value itself.
    Map<String, List<DynamicMethod>> result = DumbService.isDumb(project) ? mappingProvider.get() :
                                              CachedValuesManager.getManager(project).getCachedValue(element, MAPPING_KEYS.computeIfAbsent(
                                                      myQualifiedModuleName, fqn -> Key.create("DynamicMethodList.NAME_METHOD_MAPPING " + fqn.getFullPath())), () ->
                                                      new CachedValueProvider.Result<>(
                                                              mappingProvider.get(),
                                                              ProjectRootModificationTracker.getInstance(project)
                                                      ), false
                                              );
    return result;
  }
}
