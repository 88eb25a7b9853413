package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecMockingUtil {
  static final String DEFAULT_MOCKING_FRAMEWORK = "rspec";

  static final String RR_MOCKING_FRAMEWORK = "rr";
  static final String MOCHA_MOCKING_FRAMEWORK = "mocha";
  static final String FLEXMOCK_MOCKING_FRAMEWORK = "flexmock";
  // mocking frameworks which need separate adapters
  static final String[] EXTERNAL_MOCKING_FRAMEWORKS = new String[]{
    MOCHA_MOCKING_FRAMEWORK,
    FLEXMOCK_MOCKING_FRAMEWORK,
    RR_MOCKING_FRAMEWORK
  };

  /**
   * Holds every known framework name, the external ones plus the default, so a file name can be
   * checked against all of them with one lookup.
   */
  private static final Collection<String> MOCKING_FRAMEWORKS = new HashSet<>();

  static {
    // The static block runs after the array field above is set, so the array must stay declared
    // before it.
    Collections.addAll(MOCKING_FRAMEWORKS, EXTERNAL_MOCKING_FRAMEWORKS);
    MOCKING_FRAMEWORKS.add(DEFAULT_MOCKING_FRAMEWORK);
  }

  private static final String RSPEC1_MOCKING_PREFIX = "spec/adapters/mock_frameworks/";
  private static final String RSPEC2_MOCKING_PREFIX = "rspec/core/mocking/with_";

  private RSpecMockingUtil() {
  }

  /**
   * Determines mocking framework adapter actually used in given module
   *
   * @param module        ruby module which uses mocking framework adapter
   * @param rspecLibDir   virtual file for rspec-core library folder where mocking framework adapters are located
   * @return              adapter or null
   */
  @Nullable
  public static VirtualFile determineUsedMockFrameworkAdapter(@NotNull Module module, @NotNull VirtualFile rspecLibDir) {
    final String mockingFramework = getEnabledMockingFramework(module);
    boolean rspec2x = RSpecUtil.isRSpec20SupportLoaded(module.getProject());

    // The adapter file name is the framework name plus ".rb" under a version-specific prefix, e.g.
    // "rspec/core/mocking/with_mocha.rb" for rspec 2; null if that file is absent.
    return rspecLibDir.findFileByRelativePath(getAdapterRelativePath(mockingFramework, rspec2x));
  }

  /**
   * Checks whether mocking framework adapter which points to corresponding files is disabled
   *
   * @param project         project
   * @param invocationPoint invocation point of rspec mock framework
   * @param file            possible mocking framework adapter, it can also be proxy which delegates to actual adapter
   * @return true - if framework adapter is disabled
   */
  public static boolean isMockingAdapterDisabled(@NotNull Project project, @NotNull VirtualFile invocationPoint, @NotNull VirtualFile file) {
    String possibleMockingFramework = file.getNameWithoutExtension();
    // Cheap name test first: a file whose base name is no known framework cannot be an adapter, so
    // the path is never built for it.
    if (!MOCKING_FRAMEWORKS.contains(possibleMockingFramework)) return false;

    String path = file.getPath();
    // Both rspec 1 and rspec 2 layouts are accepted, since the file may come from either library
    // version.
    if (!path.endsWith(getAdapterRelativePath(possibleMockingFramework, true)) &&
        !path.endsWith(getAdapterRelativePath(possibleMockingFramework, false))) {
      return false;
    }

    Module module = ModuleUtilCore.findModuleForFile(invocationPoint, project);
    // Without a module the enabled framework is unknown, so the adapter is treated as enabled.
    if (module == null) return false;

    String enabledMockingFrameworkName = getEnabledMockingFramework(module);
    // Only adapters for frameworks other than the enabled one count as disabled.
    if (enabledMockingFrameworkName.equals(possibleMockingFramework)) return false;

    return true;
  }

  public static boolean isRSpecMockingFrUsed(@NotNull Module module) {
    return DEFAULT_MOCKING_FRAMEWORK.equals(getEnabledMockingFramework(module));
  }

  private static String getAdapterRelativePath(String mockingFramework, boolean rspec2x) {
    return rspec2x
           ? RSPEC2_MOCKING_PREFIX + mockingFramework + ".rb"
           : RSPEC1_MOCKING_PREFIX + mockingFramework + ".rb";
  }

  @NotNull
  private static String getEnabledMockingFramework(@NotNull Module module) {
    final Project project = module.getProject();
    // Cached per module and dropped whenever project roots change, so adding or removing a gem
    // recomputes the framework.
    String result = CachedValuesManager.getManager(project).getCachedValue(
      module,
      () -> CachedValueProvider.Result.create(
        getEnabledMockingFrameworkImpl(module),
        ProjectRootModificationTracker.getInstance(project)
      )
    );

    return result;
  }

  @NotNull
  private static String getEnabledMockingFrameworkImpl(@NotNull Module module) {
    // Array order sets the priority: if several gems are enabled, mocha wins over flexmock, and
    // flexmock over rr.
    for (String mockingFramework : EXTERNAL_MOCKING_FRAMEWORKS) {
      if (GemUtil.isGemOrRailsPluginSupportEnabled(module, new String[]{mockingFramework}, new String[]{mockingFramework})) {
        return mockingFramework;
      }
    }

    // Falls back to rspec's own mocking when no external framework gem or Rails plugin is enabled.
    return DEFAULT_MOCKING_FRAMEWORK;
  }
}
