/*
 * Watches Bundler config files and vendor/cache directories of Ruby modules, and reacts to changes
 * by excluding the bundle directory from the module's content root and refreshing the SDK gem
 * libraries. projectOpened registers a watch root for each module's existing bundle config and
 * installs a local file system listener. The listener sends each event to onFileModified,
 * onFileDeleted or excludeBundleDirectory. The set of watched paths is shared so each path is
 * registered once. Both the listener and the watch roots are tied to this object's disposal.
 */
package org.jetbrains.plugins.ruby.rails.gems;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.bundler.BundleConfig;
import org.jetbrains.plugins.ruby.gem.bundler.BundleConfigServiceImpl;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyFileSystemUtil;

public class BundlerGemsRefresher implements ProjectManagerListener, Disposable {
  @NotNull private final Project myProject;
  /**
   * Paths already passed to addRootToWatch; onFileDeleted removes an entry, so registering the
   * same path later adds the watch again.
   */
  @NotNull private final Set<String> myWatchRequests = ConcurrentCollectionFactory.createConcurrentSet();

  public static @NotNull BundlerGemsRefresher getInstance(@NotNull Project project) {
    return project.getService(BundlerGemsRefresher.class);
  }

  /**
   * Returns null instead of creating the service when it has not been instantiated yet.
   */
  public static @Nullable BundlerGemsRefresher getInstanceIfCreated(@NotNull Project project) {
    return project.getServiceIfCreated(BundlerGemsRefresher.class);
  }

  public BundlerGemsRefresher(@NotNull Project project) {
    myProject = project;
  }

  public void projectOpened() {
    // The default project is skipped: no watch roots are registered and no listener is installed.
    if (myProject.isDefault()) {
      return;
    }

    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      BundleConfig moduleConfig = BundleConfigServiceImpl.getInstance(myProject).getConfig(module);
      if (moduleConfig != null) {
        registerWatchRoot(moduleConfig.getConfigFile().getPath());
      }
    }

    // Passing this as the parent disposable removes the listener when the refresher is disposed.
    LocalFileSystem.getInstance().addVirtualFileListener(new VirtualFileListener() {
      @Override
      public void contentsChanged(@NotNull VirtualFileEvent event) {
        onFileModified(event.getFile());
      }

      @Override
      public void fileCreated(@NotNull VirtualFileEvent event) {
        VirtualFile file = event.getFile();
        // A created directory named "vendor" yields its "cache" child, which is null if that child
        // does not exist yet. A directory named "cache" yields itself, at any location. A file or
        // any other directory yields null.
        VirtualFile vendorCacheFolder = file.isDirectory()
                                        ? "vendor".equals(file.getName())
                                          ? file.findChild("cache")
                                          : ("cache".equals(file.getName())
                                             ? file
                                             : null)
                                        : null;

        if (vendorCacheFolder != null) {
          // For /app/vendor/cache the module is looked up for /app, the grandparent.
          Module module = getModule(vendorCacheFolder);
          if (!RModuleUtil.getInstance().hasRubySupport(module)) return;
          // No config file is passed, so excluding the cache never registers a new watch root.
          excludeBundleDirectory(module, null, vendorCacheFolder);
        }
        else if (BundlerUtil.isBundlerDir(file)) {
          VirtualFile configFile = file.findChild("config");
          if (configFile != null) {
            onFileModified(configFile);
          }
        }
        else {
          onFileModified(file);
        }
      }

      // Handles deletion of the .bundle directory or of .bundle/config
      @Override
      public void fileDeleted(@NotNull VirtualFileEvent event) {
        onFileDeleted(event.getFile());
      }

      @Override
      public void fileMoved(@NotNull VirtualFileMoveEvent event) {
        onFileModified(event.getFile());
      }

      @Override
      public void fileCopied(@NotNull VirtualFileCopyEvent event) {
        onFileModified(event.getFile());
      }
    }, this);
  }

  /**
   * Set.add returns false for a duplicate, so each path is handed to the watcher at most once
   * while it stays in the set.
   */
  private void registerWatchRoot(@NotNull String path) {
    if (myWatchRequests.add(path)) {
      RubyFileSystemUtil.addRootToWatch(path, false, this);
    }
  }

  private void onFileDeleted(@Nullable VirtualFile file) {
    String watchRoot;
    if (BundlerUtil.isBundlerDir(file)) {
      // Deleting the .bundle directory maps to its config path, the same key under which that
      // config was registered.
      watchRoot = file.getPath() + "/config";
    }
    else if (BundleConfig.isConfig(file)) {
      watchRoot = file.getPath();
    }
    else {
      return;
    }

    // Deletions outside a module or in a module without Ruby support are ignored and trigger no
    // refresh.
    Module module = getModule(file);
    if (module == null || !RModuleUtil.getInstance().hasRubySupport(module)) {
      return;
    }

    myWatchRequests.remove(watchRoot);
    RubySdkGemLibraryManager.getInstance().refresh();
  }

  /**
   * Resolves the module from the file's grandparent. For /app/.bundle/config the parent is
   * /app/.bundle and the module owning /app is returned. Returns null when the file is at or
   * directly below a file system root.
   */
  private @Nullable Module getModule(@NotNull VirtualFile file) {
    VirtualFile parent = file.getParent();
    if (parent == null) {
      return null;
    }

    VirtualFile grandParent = parent.getParent();
    if (grandParent == null) {
      return null;
    }
    return ProjectRootManager.getInstance(myProject).getFileIndex().getModuleForFile(grandParent);
  }

  private void onFileModified(@Nullable VirtualFile file) {
    if (BundlerUtil.isBundlerDir(file)) {
      // An event on the .bundle directory is redirected to its config child, which may be absent.
      file = file.findChild("config");
    }

    if (!BundleConfig.isConfig(file)) {
      return;
    }

    Module module = getModule(file);
    if (module == null || !RModuleUtil.getInstance().hasRubySupport(module)) {
      return;
    }

    // The module's current config supplies the bundle path to exclude.
    BundleConfig bundleConfig = BundleConfigServiceImpl.getInstance(module.getProject()).getConfig(module);
    if (bundleConfig == null) {
      return;
    }

    excludeBundleDirectory(module, file, bundleConfig.getBundlePathVirtualFile());
    // The refresh runs whether or not exclusion happened, as long as the module has a bundle
    // config.
    RubySdkGemLibraryManager.getInstance().refresh();
  }

  /**
   * Does nothing when bundleDir is null, is already excluded, lies outside every content root, or
   * matches no content entry. The notification appears only after an exclusion is committed.
   */
  private void excludeBundleDirectory(@NotNull Module module, @Nullable VirtualFile configFile, @Nullable VirtualFile bundleDir) {
    if (bundleDir == null) {
      return;
    }

    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(module.getProject()).getFileIndex();
    if (fileIndex.isExcluded(bundleDir)) {
      return;
    }

    VirtualFile theRoot = fileIndex.getContentRootForFile(bundleDir);
    if (theRoot == null) {
      return;
    }

    if (!markFolderAsExcluded(module, bundleDir, theRoot)) {
      return;
    }

    // Once the bundle directory is excluded, a config file inside it is also excluded, so it is
    // registered as an explicit watch root.
    if (configFile != null && fileIndex.isExcluded(configFile)) {
      registerWatchRoot(configFile.getPath());
    }

    new Notification("Gem Manager",
                     RBundle.message("gems.directory.excluded.title"),
                     RBundle.message("gems.directory.excluded.message", bundleDir.getPath()),
                     NotificationType.INFORMATION).notify(module.getProject());
  }

  /**
   * Runs inside a write action and adds the exclusion to the first content entry whose URL equals
   * the content root's URL. It commits and returns true on a match and returns false otherwise.
   */
  private static boolean markFolderAsExcluded(@NotNull Module module,
                                              @NotNull VirtualFile bundleDir,
                                              @NotNull VirtualFile theRoot) {
    return WriteAction.compute(() -> {
      ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
      ModifiableRootModel modifiableModel = moduleRootManager.getModifiableModel();
      for (ContentEntry contentEntry : modifiableModel.getContentEntries()) {
        if (contentEntry.getUrl().equals(theRoot.getUrl())) {
          contentEntry.addExcludeFolder(bundleDir);
          modifiableModel.commit();
          return true;
        }
      }

      return false;
    });
  }

  /**
   * Empty, because the object exists only as the parent disposable for the listener and the watch
   * roots.
   */
  @Override
  public void dispose() { }
}
