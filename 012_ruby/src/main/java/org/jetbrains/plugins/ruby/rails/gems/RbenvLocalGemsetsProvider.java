/*
 * Finds gems in the module's local rbenv gemsets by looking inside each gemset folder for a "gems"
 * child.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public final class RbenvLocalGemsetsProvider extends GemsWithSpecsProvider {
  @Override
  protected @Nullable VirtualFile getGemPathDirectory(Module module) {
    // The overridden getGemsDirectories below never reads this null gem path.
    return null;
  }

  @Override
  @NotNull
  protected List<VirtualFile> getGemsDirectories(@NotNull Module module) {
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    final List<VirtualFile> gemsets = RbenvGemsetManager.getLocalGemsetFolders(module, sdk);
    // Gemsets without a "gems" child are dropped by mapNotNull, so the result may be shorter than
    // the gemset list, or empty.
    return ContainerUtil.mapNotNull(gemsets, file -> file.findChild("gems"));
  }
}
