/*
 * Points gem lookup at the "gems" folder under the Rails application root. The inherited
 * getGemsDirectories then looks for a further "gems" inside it, giving root/gems/gems.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

public final class MerbGemsProvider extends GemsWithSpecsProvider {
  @Override
  protected @Nullable VirtualFile getGemPathDirectory(Module module) {
    final RailsApp app = RailsApp.fromModule(module);
    final VirtualFile root = app != null ? app.getRailsApplicationRoot() : null;
    return root != null ? root.findChild("gems") : null;
  }
}
