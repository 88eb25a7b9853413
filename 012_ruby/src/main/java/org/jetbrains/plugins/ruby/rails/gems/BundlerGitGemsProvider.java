/*
 * Narrows the gem path directory from the parent provider to its child named "bundler", returning
 * null when either directory is missing.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public final class BundlerGitGemsProvider extends BundlerGemsProvider {
  @Override
  protected VirtualFile getGemPathDirectory(Module module) {
    VirtualFile gemPathDir = super.getGemPathDirectory(module);
    return gemPathDir != null ? gemPathDir.findChild("bundler") : null;
  }

}
