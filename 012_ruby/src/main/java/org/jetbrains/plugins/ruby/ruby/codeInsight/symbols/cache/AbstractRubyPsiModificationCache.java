/*
 * Base for project-wide caches that are emptied when the project or its files change. Subclasses
 * supply clearModuleCache and clearProjectCache, and must call initializeListeners once they are
 * ready to be cleared. That call subscribes to file-system, root, module, facet, inflection and
 * Rails path events, out-of-code-block PSI changes and low-memory notices. File changes go through
 * processChange, which clears one module's cache, the project cache, or everything, depending on
 * where the file lives.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.LowMemoryWatcher;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.messages.MessageBusConnection;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPathsChangedListener;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacet;
import org.jetbrains.plugins.ruby.ruby.RubyPsiManager;

@ApiStatus.Internal
public abstract class AbstractRubyPsiModificationCache implements Disposable {

  protected final Project myProject;


  AbstractRubyPsiModificationCache(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Clears the project cache first, then each module returned by the ModuleManager, one at a time.
   */
  public void clearEverything() {
    clearProjectCache();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      clearModuleCache(module);
    }
  }

  protected void initializeListeners() {
    // The connection is tied to this object as its parent disposable, so every subscription ends
    // when the cache is disposed.
    MessageBusConnection connection = myProject.getMessageBus().connect(this);
    // Runs after the events have been applied, and handles each event on its own. A batch touching
    // many files can therefore clear caches many times.
    connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
        for (VFileEvent event: events) {
          processChange(event.getFile(), myProject);
        }
      }
    });

    // A root change can move files between modules and libraries, so module-scoped clearing is not
    // enough here and all caches are dropped.
    connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull final ModuleRootEvent event) {
        AbstractRubyPsiModificationCache.this.clearEverything();
      }
    });

    connection.subscribe(ModuleListener.TOPIC, new ModuleListener() {
      @Override
      public void beforeModuleRemoved(@NotNull Project project, @NotNull Module module) {
        AbstractRubyPsiModificationCache.this.clearEverything();
      }
    });
    // Only Rails facets are acted on, and each of them clears just the facet's own module.
    connection.subscribe(FacetManager.FACETS_TOPIC, new FacetManagerListener() {

      @Override
      public void facetAdded(@NotNull Facet facet) {
        if (facet instanceof RailsFacet) {
          AbstractRubyPsiModificationCache.this.clearModuleCache(facet.getModule());
        }
      }

      @Override
      public void facetConfigurationChanged(@NotNull Facet facet) {
        if (facet instanceof RailsFacet) {
          AbstractRubyPsiModificationCache.this.clearModuleCache(facet.getModule());
        }
      }

      @Override
      public void facetRemoved(@NotNull Facet facet) {
        if (facet instanceof RailsFacet) {
          AbstractRubyPsiModificationCache.this.clearModuleCache(facet.getModule());
        }
      }
    });

    connection.subscribe(InflectorService.INFLECTIONS_CHANGED, new InflectorService.InflectionChanged() {
      @Override
      public void changed(@NotNull final Module module) {
        AbstractRubyPsiModificationCache.this.clearModuleCache(module);
      }
    });

    connection.subscribe(RailsPathsChangedListener.TOPIC, (module) -> clearModuleCache(module));

    // The watcher passes the parent PSI element of the change, which is then mapped to its file
    // through processChange.
    RubyPsiManager.getInstance(myProject).addOutOfCodeBlockChangeWatcher(parentPsiElement -> {
      processChange(parentPsiElement, myProject);
    });
    // Registered with this object as parent, so the low-memory callback stops when the cache is
    // disposed.
    LowMemoryWatcher.register(() -> {
      clearEverything();
    }, this);
  }

  /**
   * If the element is null, has no containing file, or its file has no virtual file, the change
   * cannot be tied to a module, so everything is cleared.
   */
  private void processChange(PsiElement psiElement, Project project) {
    PsiFile file = psiElement != null ? psiElement.getContainingFile() : null;
    VirtualFile vFile = file != null ? file.getVirtualFile() : null;
    if (vFile == null) {
      clearEverything();
      return;
    }
    processChange(vFile, project);
  }

  private void processChange(@Nullable VirtualFile file, Project project) {
    if (file == null) {
      clearEverything();
      return;
    }

    Module module = ModuleUtilCore.findModuleForFile(file, project);
    // A file with no module, or one under a module's vendor directory, counts as project-wide and
    // clears the project cache. Any other file clears only its own module.
    if (module == null || RailsUtil.isUnderVendor(file, module)) {
      clearProjectCache();
    } else {
      clearModuleCache(module);
    }
  }

  protected abstract void clearModuleCache(@NotNull Module module);

  protected abstract void clearProjectCache();

  /**
   * Empty because listener cleanup comes from the disposable parent used in initializeListeners.
   */
  @Override
  public void dispose() {
  }
}
