/*
 * Holds one load-path entry: a root directory, an optional assets group, an optional label and a
 * gem-root flag. All are set by the constructor and read back through the LoadPathDescriptor
 * getters.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;

public class LoadPathDescriptorImpl implements LoadPathDescriptor {
  public VirtualFile myRoot;
  private final AssetsGroup myGroup;
  private final String myPresentableName;
  private final boolean myIsGemRoot;

  public LoadPathDescriptorImpl(@NotNull VirtualFile root, @Nullable AssetsGroup group, @Nullable String presentableName, boolean isGemRoot) {
    myRoot = root;
    myGroup = group;
    myPresentableName = presentableName;
    myIsGemRoot = isGemRoot;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myRoot;
  }

  @Override
  public @Nullable String getType() {
    // A descriptor without a group reports a null type rather than failing.
    return myGroup == null ? null : myGroup.getName();
  }

  @Override
  public boolean isGemRoot() {
    // Among the providers here, only GemsAssetsPathProvider passes true.
    return myIsGemRoot;
  }

  @Override
  public @Nullable AssetsGroup getGroup() {
    return myGroup;
  }

  @Override
  public String getPresentableName() {
    // With no label given, the root directory's own name is shown; a root named "stylesheets" with
    // a null label reads "stylesheets".
    return myPresentableName != null? myPresentableName : myRoot.getName();
  }

  @Override
  public String toString() {
    return "LoadPathDescriptorImpl{" +
           "myRoot=" + myRoot +
           ", myGroup=" + myGroup +
           ", myPresentableName='" + myPresentableName + '\'' +
           ", myIsGemRoot=" + myIsGemRoot +
           '}';
  }
}
