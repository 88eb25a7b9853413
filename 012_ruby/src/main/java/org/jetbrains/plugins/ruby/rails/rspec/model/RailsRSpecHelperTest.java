package org.jetbrains.plugins.ruby.rails.rspec.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;

public class RailsRSpecHelperTest extends RailsFileItem {
  protected RailsRSpecHelperTest(@NotNull VirtualFile viewFile, final Module module) {
    super(viewFile, module);
  }

  @Nullable
  public static RailsRSpecHelperTest fromHelper(final @NotNull RailsHelper helper) {
    final RailsApp app = helper.getApp();
    final VirtualFile file = helper.getFile();
    // Because a non-null name is passed, a missing spec folder or file yields null rather than a
    // folder.
    final VirtualFile testFile = RailsRSpecUtil.getSpecTest(app.getSpecTestsHelpersRoot(), app.getPaths().findFiles("app/helpers"), file.getParent(), file.getNameWithoutExtension());
    if (testFile == null) {
      return null;
    }
    return new RailsRSpecHelperTest(testFile, helper.getModule());
  }
}
