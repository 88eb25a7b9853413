/*
 * Supplies gem details for providers whose gems sit in a "gems" folder beneath a per-module gem
 * path that subclasses supply. The name, version, git flag and ref all come from the gemspec found
 * for each gem directory, so the folder layout only decides where to look.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemSpecContext;
import org.jetbrains.plugins.ruby.gem.GemSpecParser;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.GemsSpecKeys;

public abstract class GemsWithSpecsProvider extends DirectoryGemsProvider {

  @Nullable
  protected abstract VirtualFile getGemPathDirectory(Module module);

  @Override
  @NotNull
  protected List<VirtualFile> getGemsDirectories(@NotNull Module module) {
    final VirtualFile gemPathDirectory = getGemPathDirectory(module);
    // A null gem path, a missing "gems" child, or a child that is a plain file each give an empty
    // list, never null.
    final VirtualFile result = gemPathDirectory != null ? gemPathDirectory.findChild("gems") : null;
    return result != null && result.isDirectory() ? Collections.singletonList(result) : Collections.emptyList();
  }

  @Override
  @Nullable
  protected String getGemName(@NotNull VirtualFile gemDirectory) {
    final GemSpecContext context = getGemSpec(gemDirectory);
    return context != null ? GemsSpecKeys.NAME.get(context) : null;
  }

  @Nullable
  private static GemSpecContext getGemSpec(@NotNull VirtualFile gemFile) {
    // The gemspec is looked up in the gem's spec folder or in the gem directory itself. Each
    // accessor below calls this method again and turns a null context into null or false.
    final VirtualFile specFile = GemUtil.findGemspecFileInSpecOrCurrent(gemFile);
    return GemSpecParser.getInstance().getGemSpec(gemFile, specFile);
  }

  @Override
  protected String getGemVersion(@NotNull VirtualFile gemDirectory) {
    final GemSpecContext context = getGemSpec(gemDirectory);
    return context != null ? GemsSpecKeys.VERSION.get(context) : null;
  }

  @Override
  protected boolean isGitGem(@NotNull VirtualFile gemDirectory) {
    final GemSpecContext context = getGemSpec(gemDirectory);
    // A missing GIT value counts as not a git gem.
    final Boolean isGit = context != null ? GemsSpecKeys.GIT.get(context) : null;
    return isGit != null && isGit;
  }

  @Override
  protected String getGemRef(@NotNull VirtualFile gemDirectory) {
    final GemSpecContext context = getGemSpec(gemDirectory);
    return context != null ? GemsSpecKeys.REF.get(context) : null;
  }
}
