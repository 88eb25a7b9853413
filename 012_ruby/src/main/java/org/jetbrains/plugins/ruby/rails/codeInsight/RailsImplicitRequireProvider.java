package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.nameConventions.HelpersConventions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

/**
 * Supplies the Rails load path and the files implicitly required by files of a Rails module.
 */
public final class RailsImplicitRequireProvider implements ImplicitRequireProvider {

  /**
   * Default load path entries come before vendor ones, so lookups walk the files in that order.
   */
  @Override
  @NotNull
  public Collection<VirtualFile> getLoadPath(@Nullable Module module, @NotNull VirtualFile file) {
    // Files outside any module have no Rails load path.
    if (module == null) {
      return Collections.emptyList();
    }

    final List<VirtualFile> files = new ArrayList<>();
    files.addAll(RailsRequireUtil.getRailsDefaultLoadPath(module));
    files.addAll(RailsRequireUtil.getRailsOuterLoadPath(module));
    return files;
  }

  /**
   * Returns implicit requires for file.
   *
   * @param module module
   * @param file   file
   * @return files implicitly required by the given file
   */
  @Override
  @NotNull
  public Collection<VirtualFile> getImplicitRequires(@NotNull Module module, PsiFile file) {
    final RailsApp app = RailsApp.fromModule(module);
    if (app == null) return Collections.emptyList();

    // application helper for helpers, ruby files in app/models for files in lib/,
    // the application file and the contents of the load paths
    LinkedHashSet<VirtualFile> files = new LinkedHashSet<>();

    // Helper files get the application helper, matching helpers that Rails mixes in together.
    if (HelpersConventions.isHelperFile(file, module)) {
      RailsHelper helper = app.getApplicationHelper();
      if (helper != null) {
        files.add(helper.getFile());
      }
    }

    final VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(file);

    // Files under lib/ see every Ruby file in app/models.
    if (vFile != null && VfsUtilCore.isUnderFiles(vFile, app.getPaths().findFiles("lib"))) {
      for (VirtualFile appdir : app.getPaths().findFiles("app/models")) {
        RubyVirtualFileScanner.addRubyFiles(appdir, files);
      }
    }

    final VirtualFile applicationFile = app.getApplicationFile();
    if (applicationFile != null) {
      files.add(applicationFile);
    }

    // Only direct children of each load path root are added, not nested files; implicit load path
    // roots below add the deeper directories.
    if (vFile != null) {
      for (VirtualFile vfile : getLoadPath(module, vFile)) {
        Collections.addAll(files, vfile.getChildren());
      }
    }

    for (VirtualFile vfile : RailsRequireUtil.getRailsImplicitLoadPath(module)) {
      Collections.addAll(files, vfile.getChildren());
    }


    // The LinkedHashSet keeps first-insertion order and drops files reached by more than one rule.
    return files;
  }
}
