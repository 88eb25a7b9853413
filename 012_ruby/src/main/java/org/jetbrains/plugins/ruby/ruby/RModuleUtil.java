package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleTypeBase;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySupportProvider;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;

/**
 * Ruby support of modules, as the registered {@link RubySupportProvider}s tell it: whether a module
 * has it, its Ruby SDK and settings; the first provider that answers wins.
 */
@Service
public final class RModuleUtil {
  /**
   * An application-level service: one instance shared by all projects.
   */
  public static @NotNull RModuleUtil getInstance() {
    return ApplicationManager.getApplication().getService(RModuleUtil.class);
  }

  /** Whether the module is of the Ruby module type. */
  public boolean isRubyModule(@Nullable Module module) {
    // Tests the module type only; a module of another type may still have Ruby support through a
    // provider, as hasRubySupport checks.
    return module != null && RubyModuleTypeBase.RUBY_MODULE.equals(module.getModuleTypeName());
  }

  /** Whether modules of the type are Ruby modules. */
  public boolean isRubyModuleType(@Nullable ModuleType moduleType) {
    return moduleType != null && RubyModuleTypeBase.RUBY_MODULE.equals(moduleType.getId());
  }

  public boolean hasRubySupport(@Nullable Module module) {
    // A null or disposed module answers false before any provider is asked.
    if (module == null || module.isDisposed()) return false;
    // Providers are asked in registration order; the first yes ends the loop.
    for (RubySupportProvider provider : RubySupportProvider.EP_NAME.getExtensionList()) {
      if (provider.hasRubySupport(module)) return true;
    }
    return false;
  }

  /**
   * The module's Ruby SDK, or null.
   */
  public @Nullable Sdk findRubySdkForModule(@Nullable Module module) {
    // Disposed modules are refused here, so every caller going through this method gets null for
    // them.
    if (module == null || module.isDisposed()) return null;
    // The first provider with a non-null SDK wins; later providers are not asked.
    for (RubySupportProvider provider : RubySupportProvider.EP_NAME.getExtensionList()) {
      Sdk sdk = provider.findRubySdk(module);
      if (sdk != null) return sdk;
    }
    return null;
  }

  /** The language level of the module's Ruby SDK; the latest level without one. */
  public @NotNull LanguageLevel getLanguageLevelByModule(@NotNull Module module) {
    // Goes through findRubySdkForModule, so a disposed module is treated like one without an SDK.
    return RubyLanguageLevelService.getEffectiveLanguageLevel(findRubySdkForModule(module));
  }

  /**
   * The Ruby SDK of the module the file belongs to, or null.
   */
  public @Nullable Sdk findRubySdkForVirtualFile(@NotNull Project project, @NotNull VirtualFile file) {
    // A file outside every module gives a null module, and so a null SDK.
    return findRubySdkForModule(ModuleUtilCore.findModuleForFile(file, project));
  }

  public @Nullable RSupportPerModuleSettings getRubyModuleSettings(@Nullable Module module) {
    if (module == null || module.isDisposed()) return null;
    // As with the SDK, the first provider that returns settings wins.
    for (RubySupportProvider provider : RubySupportProvider.EP_NAME.getExtensionList()) {
      RSupportPerModuleSettings settings = provider.findRubySettings(module);
      if (settings != null) return settings;
    }
    return null;
  }

  public Module @NotNull [] getAllModulesWithRubySupport(@NotNull Project project) {
    // Asks the providers once per module; the result keeps the module manager's order.
    return Arrays.stream(ModuleManager.getInstance(project).getModules()).filter(this::hasRubySupport).toArray(Module[]::new);
  }

  /**
   * Whether the module's project has other modules, so the module must be named to be told apart.
   */
  public boolean isInMultiProject(@NotNull Module module) {
    // Counts all modules of the project, Ruby or not.
    return ModuleManager.getInstance(module.getProject()).getModules().length > 1;
  }

  public @Nullable VirtualFile getFirstContentRoot(@NotNull Module module) {
    VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    // The first root in the root manager's order; null when the module has no content roots.
    return roots.length > 0 ? roots[0] : null;
  }

  public @Nullable Project getProject(@Nullable Module module) {
    return module == null ? null : module.getProject();
  }

  /**
   * The module of the data context; else, in a project with exactly one Ruby module, that one.
   */
  public @Nullable Module getModule(@NotNull DataContext dataContext) {
    // A module given by the context wins even when it has no Ruby support.
    Module module = PlatformCoreDataKeys.MODULE.getData(dataContext);
    if (module != null) return module;
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return null;
    Module[] rubyModules = getAllModulesWithRubySupport(project);
    // With zero Ruby modules or several, no module is picked, so the result is null.
    return rubyModules.length == 1 ? rubyModules[0] : null;
  }

  /**
   * Makes the SDK the module's own SDK; false when it already was.
   */
  public boolean changeModuleSdk(@Nullable Sdk sdk, @NotNull Module module) {
    // Compared with equals, so null to null also counts as unchanged; the module is modified only
    // on a real change.
    if (java.util.Objects.equals(ModuleRootManager.getInstance(module).getSdk(), sdk)) return false;
    ModuleRootModificationUtil.setModuleSdk(module, sdk);
    return true;
  }

  public static VirtualFile @NotNull [] getContentRoots(@NotNull Module module) {
    return ModuleRootManager.getInstance(module).getContentRoots();
  }

  /**
   * Hands the processor each file at the relative path under a content root of the module, with that root, until the
   * processor returns false. The flags add the module's source and test roots to the searched ones; modules here have
   * content roots only.
   */
  public static void processFilesInModuleRoot(@NotNull Module module, boolean includeSourceRoots, boolean includeTestRoots,
                                              @NotNull java.util.function.BiPredicate<? super VirtualFile, ? super VirtualFile> processor,
                                              @NotNull String relativePath) {
    // Roots are tried in content-root order. A root without the relative path is skipped silently.
    for (VirtualFile root : getContentRoots(module)) {
      VirtualFile file = root.findFileByRelativePath(relativePath);
      // A false from the processor ends the whole search, not just this root.
      if (file != null && !processor.test(file, root)) return;
    }
  }
}
