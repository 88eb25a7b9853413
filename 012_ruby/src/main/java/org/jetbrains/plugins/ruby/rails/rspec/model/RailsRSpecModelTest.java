/*
 * Finds the RSpec spec for a Rails model by mirroring its folder from the app/models roots under
 * the model spec root and looking up the model's spec file there. No item is made when that file
 * is missing.
 */
package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecModelTest extends RailsFileItem {
  protected RailsRSpecModelTest(@NotNull VirtualFile viewFile, Module module) {
    super(viewFile, module);
  }

  @Nullable
  public static RailsRSpecModelTest fromModel(final @NotNull RailsModel model) {
    final RailsApp app = model.getApp();
    // Unlike the controller and helper lookups, the spec base name comes from model.getName()
    // rather than from the file name.
    final VirtualFile testFile = RailsRSpecUtil.getSpecTest(app.getSpecTestsModelsRoot(), app.getPaths().findFiles("app/models"), model.getFile().getParent(), model.getName());
    if (testFile == null) {
      return null;
    }
    return new RailsRSpecModelTest(testFile, model.getModule());
  }
}
