/*
 * Bundler action base whose `isEnabled` accepts any module once a bundler gem is found.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.module.Module;

import org.jetbrains.plugins.ruby.gem.GemInfo;

public abstract class AbstractNewBundlerAction extends AbstractBundlerAction {
  @Override
  protected boolean isEnabled(Module module, GemInfo gem) {
    return gem != null;
  }
}
