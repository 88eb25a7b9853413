/*
 * Models a controller class that comes from an installed gem rather than from the application
 * itself. The public factory rejects null inputs and classes that fail the check. The check walks
 * every gem of the module and tests the class against that gem's controller folders. Those folders
 * are found by resolving the default controllers paths under the gem root.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * Represents external controller from Rails and Rails-like gems. 
 *
 * e.g. Devise::SessionsController
 */
public final class RailsExternalController extends RailsController {
  /**
   * Private, so instances come only from fromExternalClass after the class has passed the
   * controller check.
   */
  private RailsExternalController(@NotNull Module module, @NotNull RClass aClass) {
    super(module, aClass);
  }

  @Nullable
  public static RailsController fromExternalClass(@Nullable RClass rClass, @Nullable RailsApp railsApp) {
    if (rClass == null) {
      return null;
    }
    if (railsApp == null) {
      return null;
    }
    // Fails when the class name gives no controller name under the conventions, and also when no
    // gem's controllers folder matches the class.
    if (!isControllerClass(railsApp, rClass)) {
      return null;
    }
    return new RailsExternalController(railsApp.getModule(), rClass);
  }

  /* Checks if a ruby class follows the controller naming convention and lies in a gem's controllers folder */
  private static boolean isControllerClass(@NotNull RailsApp app, @NotNull RClass rClass) {
    String controllersDir = ControllersConventions.getControllerNameByClassName(rClass.getName(),
                                                                                app.getModule());
    if (controllersDir == null) {
      return false;
    }

    // Stops at the first gem whose controllers folders match; an empty gem list gives false.
    for (GemInfo gemInfo : RubyProjectGemSearchService.Companion.getAllGems(app.getModule())) {
      if (checkPathEndsWithQualifiedName(rClass, getGemControllersFolders(gemInfo))) {
        return true;
      }
    }

    return false;
  }

  @NotNull
  public static List<VirtualFile> getGemControllersFolders(@NotNull GemInfo gemInfo) {
    // Each default controllers path is resolved against the gem root URL. A gem without a root
    // file, or a path with no existing folder, yields null, which mapNotNull drops, so the result
    // may be empty.
    return ContainerUtil.mapNotNull(RailsPaths.getDefaultPaths().get("app/controllers"), (path) -> {
      VirtualFile file = gemInfo.getFile();
      if (file == null) {
        return null;
      }
      return VirtualFileManager.getInstance().findFileByUrl(file.getUrl() + "/" + path);
    });
  }

  @Override
  @NotNull
  public List<? extends RailsView> getAllViews() {
    return super.getAllViews();
  }

}
