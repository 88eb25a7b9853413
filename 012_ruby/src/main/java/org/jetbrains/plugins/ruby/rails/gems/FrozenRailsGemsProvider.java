/*
 * Reports the Rails framework gems kept in vendor/rails directories of modules with Rails support.
 * The railties directory is reported as the gem "rails", and every gem in the scan takes a default
 * version read from the MAJOR, MINOR and TINY constants in railties/lib/rails/version.rb.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NullableComputable;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class FrozenRailsGemsProvider extends DirectoryGemsProvider {
  /**
   * MULTILINE makes ^ and $ match at line bounds, so a line such as "  MAJOR = 2" matches and only
   * its digits are captured.
   */
  private static final Pattern MAJOR = Pattern.compile("^\\s*MAJOR\\s*=\\s*(\\d+)$", Pattern.MULTILINE);
  private static final Pattern MINOR = Pattern.compile("^\\s*MINOR\\s*=\\s*(\\d+)$", Pattern.MULTILINE);
  private static final Pattern TINY = Pattern.compile("^\\s*TINY\\s*=\\s*(\\d+)$", Pattern.MULTILINE);

  @Override
  @NotNull
  protected List<VirtualFile> getGemsDirectories(@NotNull final Module module) {
    if (!RailsFacetUtil.hasRailsSupport(module)) {
      return Collections.emptyList();
    }
    // Only the found entries that are directories are kept, and modules without Rails support get
    // none.
    return ContainerUtil.filter(RailsPaths.getInstance(module).findFiles("vendor", "rails"), file -> file.isDirectory());
  }

  @Override
  @NotNull
  protected String getGemName(@NotNull final VirtualFile gemDirectory) {
    final String fileName = gemDirectory.getName();
    // All other child directories keep their directory name as the gem name.
    return isRailsGem(fileName) ? "rails" : fileName;
  }

  private static boolean isRailsGem(final String fileName) {
    return "railties".equals(fileName);
  }

  @Override
  @Nullable
  protected String getDefaultGemVersion(@Nullable final Module module) {
    if (module == null) {
      return null;
    }
    // The version file is read from the virtual file system under a read action.
    return ApplicationManager.getApplication().runReadAction(new NullableComputable<String>() {
      @Override
      public String compute() {
        // The first gems directory holding a version file decides the version, even if that file
        // yields null.
        for (VirtualFile gemsDirectory : getGemsDirectories(module)) {
          VirtualFile versionFile = gemsDirectory != null ? gemsDirectory.findFileByRelativePath("railties/lib/rails/version.rb") : null;
          if (versionFile != null) {
            return getRailsVersion(versionFile);
          }
        }
        return null;
      }
    });
  }

  @Nullable
  private static String getRailsVersion(@NotNull final VirtualFile versionFile) {
    try {
      final String contents = VfsUtilCore.loadText(versionFile);
      String major = null;
      String minor = null;
      String tiny = null;
      Matcher matcher = MAJOR.matcher(contents);
      if (matcher.find()) {
        major = matcher.group(1);
      }
      matcher = MINOR.matcher(contents);
      if (matcher.find()) {
        minor = matcher.group(1);
      }
      matcher = TINY.matcher(contents);
      if (matcher.find()) {
        tiny = matcher.group(1);
      }
      // Without MAJOR no version is returned, even if MINOR or TINY matched.
      if (major == null) {
        return null;
      }
      String result = major;
      // MAJOR 2, MINOR 3 and no TINY give "2.3", and adding TINY 5 gives "2.3.5".
      result = minor != null ? result + "." + minor : result;
      result = tiny != null ? result + "." + tiny : result;
      return result;
    }
    catch (IOException e) {
      // An unreadable version file leaves the gems without a default version.
      return null;
    }
  }
}
