/*
 * Finds the vendor/cache directory under a module's content roots and offers it as the only gems
 * directory, or none. Gem name and ref are derived from each gem directory's name split at its
 * last hyphen. A ref taken from the parent provider wins over the one from the name.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BundlerVendorCacheGemsProvider extends GemsWithSpecsProvider {
  final static String VENDOR = "vendor";
  final static String CACHE = "cache";
  private final static String VENDOR_CACHE = VENDOR + "/" + CACHE;

  @Override
  public @NotNull List<VirtualFile> getGemsDirectories(@NotNull Module module) {
    @Nullable VirtualFile gemPathDirectory = getGemPathDirectory(module);
    // Gives an empty list when no vendor/cache exists, otherwise a list holding that one
    // directory.
    return ContainerUtil.createMaybeSingletonList(gemPathDirectory);
  }

  @Override
  protected @Nullable String getGemName(@NotNull VirtualFile gemDirectory) {
    // Splits at the last hyphen, so "rails-7.0.4" gives "rails" and "active-record-1.2" gives
    // "active-record".
    return StringUtil.substringBeforeLast(gemDirectory.getName(), "-");
  }

  @Override
  protected @Nullable String getGemRef(@NotNull VirtualFile gemDirectory) {
    final String ref = super.getGemRef(gemDirectory);
    // Falls back to the text after the last hyphen only when the parent provider finds no ref,
    // e.g. "rails-7.0.4" gives "7.0.4".
    return ref != null ? ref : StringUtil.substringAfterLast(gemDirectory.getName(), "-");
  }

  @Override
  protected @Nullable VirtualFile getGemPathDirectory(Module module) {
    // Content roots are tried in order, and the first one holding vendor/cache wins; later roots
    // are ignored.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      final VirtualFile vendorCache = root.findFileByRelativePath(VENDOR_CACHE);
      if (vendorCache != null) {
        return vendorCache;
      }
    }
    return null;
  }
}
