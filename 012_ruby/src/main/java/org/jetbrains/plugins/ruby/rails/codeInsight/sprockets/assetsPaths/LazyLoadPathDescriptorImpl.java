/*
 * Describes a load-path root whose label is computed only when getPresentableName is first called;
 * the root, group and gem flag stay with the base class.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;

/**
 * A load-path root whose label is worked out on first use.
 */
public class LazyLoadPathDescriptorImpl extends LoadPathDescriptorImpl {
  private final NotNullLazyValue<String> myPresentableName;

  public LazyLoadPathDescriptorImpl(@NotNull VirtualFile root, @Nullable AssetsGroup group,
                                    @NotNull NotNullLazyValue<String> presentableName, boolean isGemRoot) {
    // The base class gets null for the name because this subclass answers getPresentableName
    // itself.
    super(root, group, null, isGemRoot);
    myPresentableName = presentableName;
  }

  @Override
  public String getPresentableName() {
    // NotNullLazyValue computes the name on the first getValue and returns the stored result after
    // that.
    return myPresentableName.getValue();
  }
}
