/*
 * Tells the shared refresher base where to look for the asdf binary and for asdf's Ruby
 * installations. The instance comes from the refresher extension point, and handler lookups go to
 * the single asdf handler. The installations root is chosen by a fixed order of fallbacks, and the
 * first one that matches wins.
 */
package org.jetbrains.plugins.ruby.version.management.asdf;

import com.google.common.annotations.VisibleForTesting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;

@VisibleForTesting
public final class AsdfSdkRefresher extends SdkRefresherVmBase {
  @NotNull
  public static AsdfSdkRefresher getInstance() {
    return EP_NAME.findExtensionOrFail(AsdfSdkRefresher.class);
  }

  @NotNull
  @Override
  public AsdfVersionManagerHandler getVersionManagerHandler() {
    return AsdfVersionManagerHandler.getInstance();
  }

  @NotNull
  @Override
  protected List<String> getPossibleVersionManagersPaths() {
    return Collections.singletonList(AsdfVersionManagerHandler.DEFAULT_BIN_PATH.toString());
  }

  @NotNull
  @Override
  protected List<String> getInstallationsRootsPathNames() {
    // Roots are tried in this order: $ASDF_DATA_DIR, the default ~/.asdf only when its
    // installs/ruby exists, $ASDF_DIR, then a path derived from the binary. A null result from the
    // environment lookup falls through to the next candidate.
    Path asdfDataDirInstallations = getPathByEnvironmentVariable("ASDF_DATA_DIR", AsdfVersionManagerHandler.INSTALLATIONS_RELATIVE_PATH);
    if (asdfDataDirInstallations != null) return List.of(asdfDataDirInstallations.toString());

    Path defaultHomeInstallations = AsdfVersionManagerHandler.DEFAULT_HOME_PATH.resolve(AsdfVersionManagerHandler.INSTALLATIONS_RELATIVE_PATH);
    if (Files.exists(defaultHomeInstallations)) return List.of(defaultHomeInstallations.toString());

    Path asdfDirInstallations = getPathByEnvironmentVariable("ASDF_DIR", AsdfVersionManagerHandler.INSTALLATIONS_RELATIVE_PATH);
    if (asdfDirInstallations != null) return List.of(asdfDirInstallations.toString());

    // For a binary at /home/u/.asdf/bin/asdf the result is
    // /home/u/.asdf/bin/asdf/../../installs/ruby. It is left unnormalized and names
    // /home/u/.asdf/installs/ruby.
    Path versionManagerPath = getVersionManagerPath();
    if (versionManagerPath != null) {
      //            ../../installs/ruby
      return List.of(versionManagerPath.resolve("../..").resolve(AsdfVersionManagerHandler.INSTALLATIONS_RELATIVE_PATH).toString());
    }

    // When no candidate is found, an empty list is returned rather than null.
    return Collections.emptyList();
  }
}
