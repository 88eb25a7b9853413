package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

/**
 * Supplies the application's own app/assets directories as Sprockets asset roots; their roots count as the app's
 * rather than a library's.
 */
public final class AppAssetsPathProvider extends BaseRailsAssetsPathProvider {
  @Override
  @NotNull
  protected List<VirtualFile> getBaseDirs(@NotNull final Module module) {
    // Looked up through the module's Rails paths rather than a fixed path, so the list may hold
    // several roots.
    return RailsPaths.getInstance(module).findFiles("app/assets");
  }

  @Override
  @NotNull
  protected String getPresentableName() {
    // The label shown for these roots; the leading "./" places them under the application.
    return "./app/assets/";
  }
}
