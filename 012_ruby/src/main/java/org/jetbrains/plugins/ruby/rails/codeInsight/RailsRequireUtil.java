/*
 * Builds the lists of directories that Rails code sees as load paths, all read from the module's
 * RailsPaths. RailsImplicitRequireProvider joins the default and outer lists for getLoadPath. It
 * also takes the children of each implicit-path directory as implicit requires. Results are plain
 * lists kept in insertion order, so nothing is deduplicated.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public final class RailsRequireUtil {
  private RailsRequireUtil() {
  }

  public static List<VirtualFile> getRailsOuterLoadPath(@NotNull Module module) {
    List<VirtualFile> res;
    RailsPaths paths;

    paths = RailsPaths.getInstance(module);

    // The vendor directories come first, followed by the library roots found under vendor/rails,
    // vendor/plugins and vendor itself. Unlike the other two methods, this one does not check that
    // the module is a Rails app.
    res = new ArrayList<>(paths.findFiles("vendor"));

    for (VirtualFile file : paths.findFiles("vendor", "rails")) {
      addAdditionalLoadPathLibsRoots(res, file);
    }

    for (VirtualFile file : paths.findFiles("vendor", "plugins")) {
      addAdditionalLoadPathLibsRoots(res, file);
    }

    for (VirtualFile file : paths.findFiles("vendor")) {
      addAdditionalLoadPathLibsRoots(res, file);
    }

    return res;
  }

  public static List<VirtualFile> getRailsDefaultLoadPath(@NotNull final Module module) {
    final List<VirtualFile> res = new ArrayList<>();
    final RailsApp app = RailsApp.fromModule(module);

    // A module without a Rails app gets an empty mutable list here, but an immutable empty list
    // from getRailsImplicitLoadPath.
    if (app == null) {
      return res;
    }

    // Test roots are skipped when absent. The order is test roots, then app, app/services,
    // app/apis, config and lib.
    ContainerUtil.addIfNotNull(res, RailsUtil.getTestsStdUnitRoot(module));
    ContainerUtil.addIfNotNull(res, RailsUtil.getTestMockEnvironmentRoot(module));
    res.addAll(RailsPaths.getInstance(module).findFiles("app"));
    res.addAll(RailsPaths.getInstance(module).findFiles("app", "services"));
    res.addAll(RailsPaths.getInstance(module).findFiles("app", "apis"));
    res.addAll(RailsPaths.getInstance(module).findFiles("config"));
    res.addAll(RailsPaths.getInstance(module).findFiles("lib"));

    return res;
  }

  public static List<VirtualFile> getRailsImplicitLoadPath(@NotNull final Module module) {
    final List<VirtualFile> res = new ArrayList<>();
    final RailsApp app = RailsApp.fromModule(module);

    if (app == null) {
      return Collections.emptyList();
    }

    // addRoot is false, so lib, app and config themselves are left out and only the directories
    // found under them are added.
    for (VirtualFile lib : RailsPaths.getInstance(module).findFiles("lib")) {
      addRelativeDirsUnderRoot(res, lib, false);
    }

    for (VirtualFile lib : RailsPaths.getInstance(module).findFiles("app")) {
      addRelativeDirsUnderRoot(res, lib, false);
    }

    for (VirtualFile lib : RailsPaths.getInstance(module).findFiles("config")) {
      addRelativeDirsUnderRoot(res, lib, false);
    }

    return res;
  }

  private static void addRelativeDirsUnderRoot(@NotNull Collection<VirtualFile> addTo, @Nullable VirtualFile root, boolean addRoot) {
    // A null root adds nothing, and null entries from the scanner are skipped.
    if (root != null) for (VirtualFile file : RubyVirtualFileScanner.getRelativeFilesUnderRoot(root, addRoot, false, true)) {
      ContainerUtil.addIfNotNull(addTo, file);
    }
  }

  private static void addAdditionalLoadPathLibsRoots(@NotNull List<VirtualFile> addTo, @Nullable VirtualFile subdir) {
    if (subdir == null) return;
    // The scan looks at the direct children of subdir rather than at subdir itself, and null
    // results are skipped.
    for (VirtualFile lib : RubyVirtualFileScanner.findLibsSubDirectories(subdir.getChildren())) {
      ContainerUtil.addIfNotNull(addTo, lib);
    }
  }
}
