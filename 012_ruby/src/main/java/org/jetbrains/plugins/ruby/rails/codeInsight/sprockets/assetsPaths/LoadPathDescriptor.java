package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;

/**
 * A folder of the Sprockets load path: the folder, the kind of assets it holds and whether it belongs to a gem.
 */
public interface LoadPathDescriptor {
  VirtualFile getVirtualFile();

  /**
   * The name of the assets group, or null when the folder holds assets of every kind.
   */
  @Nullable
  String getType();

  /**
   * True when the folder belongs to a gem rather than to the application.
   */
  boolean isGemRoot();

  @Nullable
  AssetsGroup getGroup();

  /**
   * The label shown for the folder in the IDE.
   */
  String getPresentableName();
}
