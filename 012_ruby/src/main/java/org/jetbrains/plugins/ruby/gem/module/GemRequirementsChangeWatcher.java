/*
 * start connects two listeners through a child disposable held in myWatching, then scans the
 * content roots once. stop disposes that child, which drops both listeners, and clears the holder.
 * start and stop are synchronized on myWatching, while listener callbacks call addFileScan outside
 * that lock. addFileScan turns a Gemfile's lock or a gemspec's dependency set into a collection
 * and stores it in GemRequirementsHolder under that file; an empty set stands for none.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemSpecContext;
import org.jetbrains.plugins.ruby.gem.GemSpecParser;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.GemsSpecKeys;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGitLockReader;
import org.jetbrains.plugins.ruby.gem.bundler.GemfileLock;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;

/**
 * Keeps a module's gem requirements in step with its files: the gems its Gemfile's lock names and
 * the dependencies of its gemspecs, read into {@link GemRequirementsHolder} when watching starts,
 * when the module's roots change and when such a file changes. Disposed with the module.
 */
public final class GemRequirementsChangeWatcher implements Disposable {
  private final @NotNull Module myModule;
  /**
   * Non-null exactly while watching; disposing it closes the message bus connection and with it
   * both listeners.
   */
  private @Nullable Disposable myWatching;

  public GemRequirementsChangeWatcher(@NotNull Module module) {
    myModule = module;
  }

  public static @NotNull GemRequirementsChangeWatcher getInstance(@NotNull Module module) {
    return module.getService(GemRequirementsChangeWatcher.class);
  }

  /**
   * Reads the module's requirement files and watches them; a second start does nothing.
   */
  public synchronized void start() {
    if (myWatching != null) return;
    Disposable watching = Disposer.newDisposable("gem requirements of " + myModule.getName());
    // Registered as a child of this watcher, so disposing the watcher also ends the watching when
    // stop was never called.
    Disposer.register(this, watching);
    myWatching = watching;
    MessageBusConnection connection = myModule.getProject().getMessageBus().connect(watching);
    connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends @NotNull VFileEvent> events) {
        for (VFileEvent event : events) {
          VirtualFile file = event.getFile();
          // Events without a file, or for files outside every content root of this module, are
          // skipped.
          if (file == null || !isInModule(file)) continue;
          if (event instanceof VFileDeleteEvent) {
            // A deleted directory may hold Gemfiles or gemspecs, so whatever was kept for files
            // under it is dropped.
            if (file.isDirectory()) GemRequirementsHolder.getInstance(myModule).removeRequirementsFromDirectory(file);
            else if (isRequirementsFile(file)) GemRequirementsHolder.getInstance(myModule).removeRequirements(file);
          }
          else if (isRequirementsFile(file)) {
            // A created or changed Gemfile or gemspec is read again in full, replacing what was
            // kept for it.
            addFileScan(file);
          }
          else if (isLockFile(file) && file.getParent() != null) {
            VirtualFile gemfile = BundlerUtil.getGemfile(myModule.getProject(), file.getParent());
            if (gemfile != null) addFileScan(gemfile);
          }
        }
      }
    });
    // a module is added before its content roots: their files are read when the roots come
    connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        scanContentRoots();
      }
    });
    // First read; roots present before the listener subscribed would otherwise stay unread until
    // the next root change.
    scanContentRoots();
  }

  private void scanContentRoots() {
    // Each content root adds at most one Gemfile and one gemspec, whichever the helpers find
    // there.
    for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) {
      VirtualFile gemfile = BundlerUtil.getGemfile(myModule.getProject(), root);
      if (gemfile != null) addFileScan(gemfile);
      VirtualFile gemspec = GemUtil.findGemspecFile(root);
      if (gemspec != null) addFileScan(gemspec);
    }
  }

  /**
   * Stops watching and forgets the requirements read.
   */
  public synchronized void stop() {
    // Stopping twice, or before start, does nothing.
    if (myWatching == null) return;
    // Disposed before clearing, so later events no longer add requirements to the holder.
    Disposer.dispose(myWatching);
    myWatching = null;
    GemRequirementsHolder.getInstance(myModule).clear();
  }

  /**
   * Reads the requirements of a Gemfile (the gems its lock names) or of a gemspec (its
   * dependencies) and keeps them for the file; other files are left alone.
   */
  public void addFileScan(@NotNull VirtualFile file) {
    Collection<GemDependency> requirements;
    // gems.rb pairs with gems.locked; any other Gemfile name pairs with Gemfile.lock. With no
    // lock, or one that cannot be read, an empty set still replaces what was kept for the file.
    if (BundlerUtil.isGemfile(file)) {
      VirtualFile dir = file.getParent();
      VirtualFile lock = dir == null ? null : dir.findChild(BundlerUtil.GEMS_RB.equals(file.getName()) ? BundlerUtil.GEMS_LOCKED
                                                                                                     : BundlerUtil.GEMFILE_LOCK);
      GemfileLock lockFile = lock == null ? null : GemfileLock.Companion.from(lock);
      requirements = lockFile == null ? Set.of() : BundlerGitLockReader.buildDependenciesMap(lockFile, dir).values();
    }
    else if (GemUtil.GEMSPEC_EXTENSION.equals(file.getExtension())) {
      // A gemspec that cannot be parsed, or one without dependencies, counts as having no
      // requirements.
      GemSpecContext spec = GemSpecParser.getInstance().getGemSpec(file.getParent(), file);
      Set<GemDependency> dependencies = spec == null ? null : GemsSpecKeys.DEPENDENCIES.get(spec);
      requirements = dependencies == null ? Set.of() : dependencies;
    }
    else {
      // Neither kind of file: nothing is stored, and any earlier entry for the file stays.
      return;
    }
    GemRequirementsHolder.getInstance(myModule).updateRequirements(requirements, file);
  }

  private boolean isInModule(@NotNull VirtualFile file) {
    // Non-strict ancestor check, so a content root itself counts as inside the module.
    for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) {
      if (VfsUtilCore.isAncestor(root, file, false)) return true;
    }
    return false;
  }

  private static boolean isRequirementsFile(@NotNull VirtualFile file) {
    return BundlerUtil.isGemfile(file) || GemUtil.GEMSPEC_EXTENSION.equals(file.getExtension());
  }

  private static boolean isLockFile(@NotNull VirtualFile file) {
    return BundlerUtil.GEMFILE_LOCK.equals(file.getName()) || BundlerUtil.GEMS_LOCKED.equals(file.getName());
  }

  /**
   * Nothing of its own to release: the watching disposable is a child and is disposed along with
   * this watcher.
   */
  @Override
  public void dispose() {
  }
}
