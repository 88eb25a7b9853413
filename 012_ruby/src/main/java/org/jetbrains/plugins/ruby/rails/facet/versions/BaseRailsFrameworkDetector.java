package org.jetbrains.plugins.ruby.rails.facet.versions;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;
import com.intellij.util.indexing.IndexedFile;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;

/**
 * What tells a Rails application from its files.
 */
public abstract class BaseRailsFrameworkDetector {
  /** The routes files: config/routes.rb and the Ruby files below config/routes, which {@code draw} reads. */
  public static final ElementPattern<IndexedFile> ROUTES_FILE_PATTERN = new ElementPattern<>() {
    @Override
    public boolean accepts(Object o) {
      // Objects that are no indexed file, or have no file, are never routes files.
      if (!(o instanceof IndexedFile indexedFile) || indexedFile.getFile() == null) return false;
      VirtualFile file = indexedFile.getFile();
      // Only Ruby files.
      if (!"rb".equals(file.getExtension())) return false;
      VirtualFile parent = file.getParent();
      // config/routes.rb itself.
      if ("routes.rb".equals(file.getName()) && parent != null && "config".equals(parent.getName())) return true;
      // Any ancestor counts, so config/routes/admin/users.rb matches at any depth.
      for (VirtualFile dir = parent; dir != null; dir = dir.getParent()) {
        if ("routes".equals(dir.getName()) && dir.getParent() != null && "config".equals(dir.getParent().getName())) return true;
      }
      return false;
    }

    @Override
    public boolean accepts(Object o, ProcessingContext context) {
      // The context plays no part.
      return accepts(o);
    }
  };

  /** A Rails application's root: it has a Gemfile and the application's config/application.rb or config/environment.rb. */
  public static boolean isRailsApplication(@Nullable VirtualFile dir) {
    // A Gemfile alone is not enough; config/application.rb or config/environment.rb must exist as
    // well.
    return dir != null && dir.findChild(BundlerUtil.GEMFILE) != null &&
           (dir.findFileByRelativePath("config/application.rb") != null || dir.findFileByRelativePath("config/environment.rb") != null);
  }
}
