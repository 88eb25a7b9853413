package org.jetbrains.plugins.ruby.rails.nameConventions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPath;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Rails conventions for helpers: the helper "admin/users" is the module {@code Admin::UsersHelper} defined in
 * {@code app/helpers/admin/users_helper.rb}.
 */
public final class HelpersConventions {
  public static final String HELPER_MODULE_SUFFIX = "Helper";
  public static final String HELPER_FILE_SUFFIX = "_helper";
  private static final String RUBY_EXTENSION = ".rb";

  private HelpersConventions() {
  }

  /**
   * "admin/users" gives "Admin::UsersHelper".
   */
  @NotNull
  public static String getHelperModuleNameByHelperName(@NotNull String helperName, @Nullable Module module) {
    return NamingConventions.toCamelCase(helperName, module) + HELPER_MODULE_SUFFIX;
  }

  /**
   * "Admin::UsersHelper" gives "admin/users".
   */
  @NotNull
  public static String getHelperNameByModuleName(@NotNull String moduleName, @Nullable Module module) {
    // Only a trailing "Helper" is cut; a module name without it is converted as it stands, so
    // "Admin::Users" also gives "admin/users".
    final String name = moduleName.endsWith(HELPER_MODULE_SUFFIX)
                        ? moduleName.substring(0, moduleName.length() - HELPER_MODULE_SUFFIX.length())
                        : moduleName;
    return NamingConventions.toUnderscoreCase(name, module);
  }

  /**
   * "users_helper.rb" gives "users"; a name without the helper suffix is kept without its extension.
   */
  @NotNull
  public static String getHelperNameByFileName(@NotNull String fileName) {
    // The extension has to go first: "users_helper.rb" ends in ".rb", not "_helper", so the suffix
    // test would fail on the full name.
    final String name = fileName.endsWith(RUBY_EXTENSION) ? fileName.substring(0, fileName.length() - RUBY_EXTENSION.length()) : fileName;
    return name.endsWith(HELPER_FILE_SUFFIX) ? name.substring(0, name.length() - HELPER_FILE_SUFFIX.length()) : name;
  }

  /**
   * "admin/users" gives "users_helper" (the file lies in the namespace's folder).
   */
  @NotNull
  public static String getHelperFileNameWithoutExtensionByHelperName(@NotNull String helperName) {
    // Without a slash lastIndexOf gives -1, so the whole name is kept: "users" gives
    // "users_helper", "admin/users" gives "users_helper".
    return helperName.substring(helperName.lastIndexOf('/') + 1) + HELPER_FILE_SUFFIX;
  }

  /**
   * "UsersHelper" gives "users_helper.rb".
   */
  @NotNull
  public static String getHelperFileNameByHelperModuleName(@NotNull String helperModuleName, @Nullable Module module) {
    // The namespace folder is dropped: "Admin::UsersHelper" gives "admin/users", then
    // "users_helper.rb".
    return getHelperFileNameWithoutExtensionByHelperName(getHelperNameByModuleName(helperModuleName, module)) + RUBY_EXTENSION;
  }

  /**
   * A helper file is a Ruby file named "*_helper.rb" below one of the module's helpers folders.
   */
  public static boolean isHelperFile(@NotNull VirtualFile file, @NotNull Module module) {
    // The folder lookup runs only for files whose name already ends in "_helper.rb".
    return !file.isDirectory() && file.getName().endsWith(HELPER_FILE_SUFFIX + RUBY_EXTENSION)
           && VfsUtilCore.isUnderFiles(file, RailsPaths.getInstance(module).findFiles(RailsPath.APP_HELPERS));
  }

  /**
   * The same for a PSI file; a file without a virtual file is no helper file.
   */
  public static boolean isHelperFile(@Nullable PsiFile file, @NotNull Module module) {
    final VirtualFile vFile = file != null ? file.getVirtualFile() : null;
    return vFile != null && isHelperFile(vFile, module);
  }

  /**
   * A helper module is named "*Helper" and is defined in a helper file.
   */
  public static boolean isHelperModule(@NotNull Module module, @NotNull RModule rModule) {
    final String name = rModule.getName();
    // A module without a name is never a helper module.
    if (name == null || !name.endsWith(HELPER_MODULE_SUFFIX)) return false;
    final VirtualFile file = rModule.getContainingFile() == null ? null : rModule.getContainingFile().getVirtualFile();
    return file != null && isHelperFile(file, module);
  }
}
