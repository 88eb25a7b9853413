/*
 * Works out the Ruby language level for files and directories and pushes it as a per-directory
 * file property so Ruby files are parsed for that level. getLanguageLevelByFile tries, in order: a
 * forced VM option, a per-file override, the highest module level for a missing or in-memory file,
 * the owning module, an SDK or gem library entry, and finally the primary module's SDK. Levels are
 * stored as enum constant names, and a changed value marks the Ruby files under the directory as
 * changed. pushLanguageLevelIfNeeded re-pushes and reparses in every non-default project when the
 * level actually changes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.FilePropertyPusherBase;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.impl.PushedFilePropertiesUpdater;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.ModuleAttachProcessor;
import com.intellij.psi.FilePropertyKey;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.FileContentUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RubyVMOptions;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class RubyLanguageLevelPusher extends FilePropertyPusherBase<String> {
  @Override
  public @NotNull FilePropertyKey<String> getFilePropertyKey() {
    return RubyLanguageLevelServiceBase.filePropertyKey;
  }

  @Override
  public @Nullable String getImmediateValue(@NotNull Project project, @Nullable VirtualFile file) {
    final LanguageLevel languageLevel = getLanguageLevelByFile(project, file);
    // The enum constant name is the stored form; null means no level could be found, for example a
    // null or default project with neither a forced nor an overridden level.
    return languageLevel == null ? null : languageLevel.name();
  }

  @Override
  public boolean pushDirectoriesOnly() {
    return true;
  }

  @Override
  public @NotNull String getDefaultValue() {
    // Used when no value has been pushed, so an unknown location is treated as the newest level.
    return LanguageLevel.latest().name();
  }

  @Override
  public @Nullable String getImmediateValue(@NotNull Module module) {
    // Unlike the file variant this never returns null, because the module lookup always yields a
    // level.
    return RModuleUtil.getInstance().getLanguageLevelByModule(module).name();
  }

  public static void pushLanguageLevelIfNeeded(
          @NotNull LanguageLevel oldLanguageLevel,
          @NotNull LanguageLevel newLanguageLevel,
          @NotNull Project @NotNull ... affectedProjects) {
    // Enum constants are compared by identity, so an unchanged level or an empty project array
    // does no work.
    if (affectedProjects.length == 0 || newLanguageLevel == oldLanguageLevel) return;
    for (Project project : affectedProjects) {
      if (!project.isDefault()) {
        // pushAll recomputes the property across the project with a fresh pusher; reparseFiles is
        // given an empty list and true, so the open files are reparsed under the new level.
        PushedFilePropertiesUpdater.getInstance(project).pushAll(new RubyLanguageLevelPusher());
        FileContentUtil.reparseFiles(project, Collections.emptyList(), true);
      }
    }
  }


  public static @Nullable LanguageLevel getLanguageLevelByFile(@Nullable Project project, @Nullable VirtualFile file) {
    // A forced level wins over everything else, even when there is no project or file.
    final LanguageLevel forcedLanguageLevel = RubyVMOptions.getInstance().getForcedLanguageLevel();
    if (forcedLanguageLevel != null) return forcedLanguageLevel;
    final LanguageLevel overriddenLanguageLevel = RubyLanguageLevelServiceBase.getLanguageLevelForFile(file);
    if (overriddenLanguageLevel != null) return overriddenLanguageLevel;


    // The module and SDK lookups below need a real project, so a null or default project gives
    // null here.
    if (project == null || project.isDefault()) return null;

    final RModuleUtil util = RModuleUtil.getInstance();
    if (file == null || file instanceof LightVirtualFile) {
      // no real file to look at: take the highest language level among the Ruby modules
      LanguageLevel maxLevel = null;
      for (Module module : util.getAllModulesWithRubySupport(project)) {
        final LanguageLevel languageLevel = util.getLanguageLevelByModule(module);
        // isLessThan keeps the highest level seen; with no Ruby modules the loop leaves null and
        // the latest level is returned.
        if (maxLevel == null || maxLevel.isLessThan(languageLevel)) {
          maxLevel = languageLevel;
        }
      }
      return maxLevel != null ? maxLevel : LanguageLevel.latest();
    }

    final Module module = ModuleUtilCore.findModuleForFile(file, project);
    // A file inside a module always takes the module's level, even if an SDK entry also covers it.
    if (module != null) return util.getLanguageLevelByModule(module);


    // Reached for files outside every module, such as SDK or gem sources.
    final LanguageLevel sdkLevel = findForSdkOrGem(project, file);
    if (sdkLevel != null) return sdkLevel;


    // Last resort when no order entry maps to a Ruby SDK.
    return getLanguageLevelForProject(project);
  }


  private static @NotNull LanguageLevel getLanguageLevelForProject(@NotNull Project project) {
    final Module first = ModuleAttachProcessor.getPrimaryModule(project);
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(first);

    return RubyLanguageLevelService.getEffectiveLanguageLevel(sdk);
  }

  @Contract("_,null -> null")
  private static @Nullable LanguageLevel findForSdkOrGem(@NotNull Project project, final @Nullable VirtualFile file) {
    if (file == null) return null;
    final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    final List<OrderEntry> entries = fileIndex.getOrderEntriesForFile(file);

    // The first SDK entry returns at once; a library entry is used only when its name maps to an
    // SDK in the global table, otherwise the loop moves on to the next entry.
    for (OrderEntry entry : entries) {
      if (entry instanceof JdkOrderEntry) {
        final Sdk jdk = ((JdkOrderEntry)entry).getJdk();
        return RubyLanguageLevelService.getEffectiveLanguageLevel(jdk);
      } else if (entry instanceof LibraryOrderEntry) {
        final String name = ((LibraryOrderEntry)entry).getLibraryName();
        final String sdkName = GemInfo.getSdkName(name);
        if (sdkName != null) {
          final Sdk sdk = ProjectJdkTable.getInstance().findJdk(sdkName);
          if (sdk != null) {
            return RubyLanguageLevelService.getEffectiveLanguageLevel(sdk);
          }
        }
      }
    }

    return null;
  }

  @Override
  public boolean acceptsDirectory(@NotNull VirtualFile file, @NotNull Project project) {
    return true;
  }

  @Override
  public void propertyChanged(@NotNull Project project,
                              @NotNull VirtualFile fileOrDir,
                              @NotNull String languageLevelString) {
    // Only files of the Ruby file type under the directory are reported as changed, so other file
    // types are left alone.
    PushedFilePropertiesUpdater.getInstance(project).filePropertiesChanged(fileOrDir,
                                                                           file -> FileTypeRegistry.getInstance().isFileOfType(file, RubyFileType.RUBY));
  }

}
