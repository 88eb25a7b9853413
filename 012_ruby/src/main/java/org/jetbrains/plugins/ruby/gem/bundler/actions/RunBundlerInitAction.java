/*
 * Bundler "init" action, available only for modules that have no Gemfile yet. After the command
 * runs, its post-flight task opens the new Gemfile from the module's first content root in the
 * editor.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class RunBundlerInitAction extends AbstractNewBundlerAction {

  @Override
  @NotNull
  public BundlerActionType getActionType() {
    return BundlerActionType.INIT;
  }

  @Override
  protected boolean isEnabled(final Module module, final GemInfo bundler_gem) {
    return super.isEnabled(module, bundler_gem) && !BundlerUtil.hasGemfile(module);
  }

  @Override
  protected Runnable getPostFlightAction(Module module) {
    return () -> {
      final VirtualFile moduleContentRoot = RModuleUtil.getInstance().getFirstContentRoot(module);
      // A module with no content root gives no place to look for the Gemfile, so nothing is
      // opened.
      if (moduleContentRoot != null) {
        BundlerUtil.openGemFileInEditor(module.getProject(), moduleContentRoot.getPath());
      }
    };
  }
}
