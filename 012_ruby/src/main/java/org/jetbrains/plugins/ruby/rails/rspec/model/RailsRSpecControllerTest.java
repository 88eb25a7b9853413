/*
 * Finds the RSpec spec for a Rails controller by looking up <controller file name>_spec.rb in the
 * mirrored folder under the app's controller spec root, searching the app/controllers roots. When
 * no such file exists, no item is created.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecControllerTest extends RailsFileItem {
  protected RailsRSpecControllerTest(@NotNull VirtualFile viewFile, Module module) {
    super(viewFile, module);
  }

  @Nullable
  public static RailsRSpecControllerTest fromController(final @NotNull RailsController controller) {
    final RailsApp app = controller.getApp();
    final VirtualFile file = controller.getFile();
    // The file name without its extension, e.g. users_controller from users_controller.rb, becomes
    // the base name of the spec file.
    final VirtualFile testFile = RailsRSpecUtil.getSpecTest(app.getSpecTestsControllersRoot(), app.getPaths().findFiles("app/controllers"), file.getParent(), file.getNameWithoutExtension());
    if (testFile == null) {
      return null;
    }
    return new RailsRSpecControllerTest(testFile, controller.getModule());
  }
}
