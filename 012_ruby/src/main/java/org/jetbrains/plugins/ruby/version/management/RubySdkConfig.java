package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Ruby a project asks for in a version manager's config file (such as .ruby-version): the
 * distribution name, an optional gemset, the file it was read from (its source) and the version
 * manager that read it.
 */
public record RubySdkConfig(@NotNull String distName,
                            @Nullable String gemset,
                            @NotNull String source,
                            @NotNull RubyVersionManagerHandler<?> vmHandler) {
  /**
   * Factories register here, each reading the config files of one format.
   */
  public static final ExtensionPointName<Factory> FACTORY_EP = new ExtensionPointName<>("org.jetbrains.plugins.ruby.rubySdkConfigFactory");

  /**
   * "3.2.2@rails" with a gemset, else the distribution name.
   */
  public @NotNull String getFullName() {
    // distName "3.2.2" with gemset "rails" gives "3.2.2@rails"; without a gemset it gives "3.2.2".
    return gemset == null ? distName : distName + "@" + gemset;
  }

  /**
   * Whether the SDK is the Ruby this config asks for.
   */
  public boolean isMatching(@NotNull Sdk sdk) {
    // An SDK without version-manager data never matches. Otherwise the data's own class decides:
    // by default the handler alone, for distribution-based data also the distribution id.
    RubyVersionManagerSdkData<?> data = RubyVersionManagerSdkData.from(sdk);
    return data != null && data.isMatching(this, sdk);
  }

  /**
   * Reads the config from the files it knows in a root directory.
   */
  public interface Factory {
    /**
     * Names of the files the factory reads, watched for changes.
     */
    @NotNull
    Collection<String> getSourceFilenames();

    /**
     * The config read from the root, or null when the root has none the factory can read.
     */
    @Nullable
    RubySdkConfig createFromRoot(@NotNull VirtualFile root, @NotNull RubyVersionManagerHandler vmHandler);
  }
}
