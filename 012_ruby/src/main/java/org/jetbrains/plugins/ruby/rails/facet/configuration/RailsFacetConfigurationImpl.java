/*
 * Holds a Rails facet's application root path and Ruby SDK in two mutable fields. The root path
 * decides whether the configuration counts as initialized, and the root URL and standard paths are
 * derived from it again on each call.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The configuration of a Rails facet: the application's root, set once the facet knows it, and the Ruby SDK the
 * facet was set up with.
 */
public final class RailsFacetConfigurationImpl implements BaseRailsFacetConfigurationLowLevel {
  /**
   * Null until setRailsApplicationRootPath is called; isInitialized reads only this field.
   */
  private @Nullable String myRailsApplicationRootPath;
  private @Nullable Sdk mySdk;

  @Override
  public boolean isInitialized() {
    return myRailsApplicationRootPath != null;
  }

  @Override
  public @NotNull String getRailsApplicationRootPath() {
    // Before initialization this gives an empty string rather than null.
    return StringUtil.notNullize(myRailsApplicationRootPath);
  }

  @Override
  public @NotNull String getRailsApplicationRootUrl() {
    // Converts the current path on every call, so the URL always follows the latest root.
    return VfsUtilCore.pathToUrl(getRailsApplicationRootPath());
  }

  @Override
  public @NotNull StandardRailsPaths getStaticPaths() {
    // Builds a new StandardRailsPaths on each call from the current root URL.
    return new StandardRailsPaths(getRailsApplicationRootUrl());
  }

  @Override
  public void setRailsApplicationRootPath(@NotNull String path) {
    // Any string, even an empty one, makes the configuration count as initialized.
    myRailsApplicationRootPath = path;
  }

  @Override
  public @Nullable Sdk getSdk() {
    return mySdk;
  }

  @Override
  public void setSdk(@Nullable Sdk sdk) {
    mySdk = sdk;
  }
}
