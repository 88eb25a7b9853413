package org.jetbrains.plugins.ruby.rails.nameConventions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPath;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Rails conventions for controllers: the controller "admin/users" is the class {@code Admin::UsersController}
 * defined in {@code app/controllers/admin/users_controller.rb}; its views are in {@code app/views/admin/users}.
 */
public final class ControllersConventions {
  public static final String CONTROLLER_CLASS_SUFFIX = "Controller";
  public static final String CONTROLLER_FILE_SUFFIX = "_controller";
  private static final String RUBY_EXTENSION = ".rb";

  private ControllersConventions() {
  }

  /**
   * "Admin::UsersController" gives "admin/users".
   */
  @NotNull
  public static String getControllerNameByClassName(@NotNull String className, @Nullable Module module) {
    // The suffix is stripped only when present, so "Users" also gives "users".
    final String name = className.endsWith(CONTROLLER_CLASS_SUFFIX)
                        ? className.substring(0, className.length() - CONTROLLER_CLASS_SUFFIX.length())
                        : className;
    return NamingConventions.toUnderscoreCase(name, module);
  }

  /**
   * "admin/users" gives "Admin::UsersController".
   */
  @NotNull
  public static String getControllerClassName(@NotNull String controllerName, @Nullable Module module) {
    return NamingConventions.toCamelCase(controllerName, module) + CONTROLLER_CLASS_SUFFIX;
  }

  /**
   * "UsersController" gives "users_controller"; a namespace is dropped, as the file lies in its folder.
   */
  @NotNull
  public static String getControllerFileNameWithoutExtension(@NotNull String className, @Nullable Module module) {
    final String controllerName = getControllerNameByClassName(className, module);
    // "Admin::UsersController" gives "admin/users", then "users_controller". Without a "/",
    // lastIndexOf gives -1 and the whole name is kept.
    return controllerName.substring(controllerName.lastIndexOf('/') + 1) + CONTROLLER_FILE_SUFFIX;
  }

  @NotNull
  public static String getControllerFileName(@NotNull String className, @Nullable Module module) {
    return getControllerFileNameWithoutExtension(className, module) + RUBY_EXTENSION;
  }

  /**
   * "users_controller.rb" gives "users"; null for a file not named as a controller.
   */
  @Nullable
  public static String getControllerName(@NotNull VirtualFile file) {
    final String name = file.getName();
    final String suffix = CONTROLLER_FILE_SUFFIX + RUBY_EXTENSION;
    // The length check makes a file named exactly "_controller.rb" give null instead of "".
    return name.endsWith(suffix) && name.length() > suffix.length() ? name.substring(0, name.length() - suffix.length()) : null;
  }

  /**
   * The path of a folder below one of the module's controllers folders ("" for a controllers folder itself), or null.
   */
  @Nullable
  public static String getRelativePathOfControllerFolder(@NotNull String folderUrl, @NotNull Module module) {
    return RailsPaths.getInstance(module).getRelativePath(RailsPath.APP_CONTROLLERS, folderUrl);
  }

  /**
   * The controllers folder that corresponds to a folder: a controllers folder stands for itself, a views folder
   * "app/views/admin" for "app/controllers/admin"; null for any other folder.
   */
  @Nullable
  public static String getControllerCorrespondingDir(@NotNull String folderUrl, @NotNull Module module) {
    final RailsPaths paths = RailsPaths.getInstance(module);
    // A folder below the controllers folders is returned unchanged.
    if (paths.getRelativePath(RailsPath.APP_CONTROLLERS, folderUrl) != null) return folderUrl;
    final String viewsPath = paths.getRelativePath(RailsPath.APP_VIEWS, folderUrl);
    if (viewsPath == null) return null;
    // Only the first controllers folder is used; with none configured the result is null.
    for (String controllersUrl : paths.getUrls(RailsPath.APP_CONTROLLERS)) {
      return viewsPath.isEmpty() ? controllersUrl : controllersUrl + "/" + viewsPath;
    }
    return null;
  }

  /**
   * The controller class whose views folder holds a view file: "app/views/admin/users/index.html.erb" is rendered
   * for {@code Admin::UsersController} of "app/controllers/admin/users_controller.rb".
   */
  @Nullable
  public static RClass getControllerByViewFile(@NotNull Module module, @NotNull VirtualFile viewFile) {
    final VirtualFile viewsFolder = viewFile.getParent();
    if (viewsFolder == null) return null;
    final RailsPaths paths = RailsPaths.getInstance(module);
    final String controllerName = paths.getRelativePath(RailsPath.APP_VIEWS, viewsFolder.getUrl());
    // A file directly in the views root has an empty name and no controller.
    if (controllerName == null || controllerName.isEmpty()) return null;
    final String className = getControllerClassName(controllerName, module);
    // "admin/users" looks for "admin/users_controller.rb" below each controllers folder.
    for (VirtualFile controllerFile : paths.findFiles(RailsPath.APP_CONTROLLERS, controllerName + CONTROLLER_FILE_SUFFIX + RUBY_EXTENSION)) {
      final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(controllerFile);
      if (!(psiFile instanceof RFile)) continue;
      for (RClass rClass : PsiTreeUtil.findChildrenOfType(psiFile, RClass.class)) {
        // Only a class whose full nested name matches is returned; other classes in the file are
        // skipped.
        if (className.equals(rClass.getFQNWithNesting().getFullPath())) return rClass;
      }
    }
    return null;
  }
}
