/*
 * Caches per-module bundler configurations, and the set of Gemfile virtual files they point to,
 * for modules with Ruby support. A module is registered on its first lookup through
 * checkAndRegisterModule, which ties removal of its entries to a disposable and fills both caches.
 * getConfig and getUserConfig then serve cached values or build them from BundleConfig.
 * queueUpdate schedules a merged refresh that drops and rebuilds every cached config; if the
 * collected Gemfile set differs afterwards, a file type change is reported in a write action, and
 * myChange keeps that report from queueing another refresh.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.application.WriteIntentReadAction;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;

public final class BundleConfigServiceImpl implements BundleConfigService, Disposable.Default {

  /**
   * Project-level configs per module, filled lazily by getConfig and emptied for each handled
   * module on refresh.
   */
  private final Map<Module, BundleConfig> myConfigs = new ConcurrentHashMap<>();
  /**
   * User-level configs per module, built by getUserConfig.
   */
  private final Map<Module, BundleConfig> myUserConfigs = new ConcurrentHashMap<>();
  /**
   * Gemfiles collected from cached configs; isGemFile reads it and each refresh rebuilds it from
   * scratch.
   */
  private final Set<VirtualFile> myGemFiles = ConcurrentCollectionFactory.createConcurrentSet();
  /**
   * Modules already registered; a true result from add() is what triggers the one-time disposer
   * registration and initial caching.
   */
  private final Set<Module> myHandledModules = ConcurrentCollectionFactory.createConcurrentSet();
  /**
   * Requests arriving within 300 ms merge into one refresh, and the queue is disposed together
   * with this service; in unit test mode updates run immediately.
   */
  private final MergingUpdateQueue myUpdateQueue = new MergingUpdateQueue(
    "update.queue", 300, true, null, this)
    .usePassThroughInUnitTestMode();
  /**
   * True only while the file type change is being reported, so the queueUpdate calls that change
   * causes are ignored.
   */
  private boolean myChange = false;

  public BundleConfigServiceImpl() {
    BundleConfigDataService.getInstance(); // make sure the data service is initialized
  }

  public void queueUpdate() {
    if (myChange) return; // do not react to own changes
    // Updates are keyed by this service, so several pending requests collapse into one refresh,
    // which runs under the write-intent lock.
    myUpdateQueue.queue(Update.create(this, () -> WriteIntentReadAction.run(() -> refreshConfigs())));
  }

  private void refreshConfigs() {
    // drop cached configurations
    Set<VirtualFile> oldGemFiles = myGemFiles.isEmpty() ? Collections.emptySet() : new HashSet<>(myGemFiles);
    // The snapshot taken just before is compared with the rebuilt set after the loop.
    myGemFiles.clear();
    // Iterates a copy, so the handled set may change while configs are rebuilt.
    new ArrayList<>(myHandledModules).forEach(it -> {
      myConfigs.remove(it);
      myUserConfigs.remove(it);
      // Disposed modules keep their entries removed; the disposer registered in
      // checkAndRegisterModule takes them out of the handled set.
      if (!it.isDisposed()) {
        getConfig(it); // recache
        getUserConfig(it); // recache
      }
    });
    // invalidate VFS cache if gem files are changes
    if (!myGemFiles.equals(oldGemFiles)) {
      // Posted to run later and wrapped in a write action; the flag is raised only around the call
      // that can trigger new update requests.
      ApplicationManager.getApplication().invokeLater(() -> WriteAction.run(() -> {
        myChange = true;
        FileTypeManagerEx.getInstanceEx().makeFileTypesChange(
          "Gem files changed: old " + oldGemFiles + ", new = " + myGemFiles,
          EmptyRunnable.getInstance());
        myChange = false;
      }));
    }
  }

  /**
   * Disposer callback for one module; it must run while holding the write-intent lock.
   */
  private void disposeModuleData(@NotNull Module module) {
    ApplicationManager.getApplication().assertWriteIntentLockAcquired();
    myHandledModules.remove(module);
    myConfigs.remove(module);
    myUserConfigs.remove(module);
  }

  @RequiresReadLock
  @Contract("null -> false")
  public boolean checkAndRegisterModule(@Nullable Module module) {
    ThreadingAssertions.softAssertReadAccess();
    if (module == null || module.isDisposed() || !RModuleUtil.getInstance().hasRubySupport(module)) {
      return false;
    }
    if (myHandledModules.add(module)) {
      // Cleanup runs when the module's unload-aware disposable is disposed.
      Disposer.register(RubyPluginUtil.getUnloadAwareDisposable(module), () -> disposeModuleData(module));
      getConfig(module); // cache config
      getUserConfig(module); // cache user config (which uses inner config)
    }
    return true;
  }

  @Contract("null -> null")
  @Nullable
  public BundleConfig getConfig(@Nullable Module module) {
    // The check runs as a non-blocking read action executed synchronously on this thread; an
    // unsupported module gives null.
    if (!ReadAction.nonBlocking(() -> checkAndRegisterModule(module)).executeSynchronously()) return null;
    BundleConfig config = myConfigs.get(module);
    if (config != null) return config;
    // When createConfig returns null, nothing is cached and the next call tries again.
    config = registerGemFile(BundleConfig.createConfig(module));
    if (config == null) return null;
    myConfigs.putIfAbsent(module, config);
    return config;
  }

  /**
   * Adds the config's Gemfile to myGemFiles when it has one; null stays null and the config passes
   * through unchanged.
   */
  private BundleConfig registerGemFile(@Nullable BundleConfig config) {
    if (config == null) return null;
    VirtualFile bundleGemfileVirtualFile = config.getBundleGemfileVirtualFile();
    ContainerUtil.addIfNotNull(myGemFiles, bundleGemfileVirtualFile);
    return config;
  }

  @Contract("null -> null")
  @Nullable
  public BundleConfig getUserConfig(@Nullable Module module) {
    // Unlike getConfig, this calls the check directly, so the caller must already hold read
    // access.
    if (!checkAndRegisterModule(module)) return null;
    BundleConfig userConfig = myUserConfigs.get(module);
    if (userConfig != null) return userConfig;
    userConfig = BundleConfig.createUserConfig(module);
    if (userConfig == null) return null;
    // Example: if the project config is missing or has no Gemfile, the user config's Gemfile is
    // registered; if the project config has one, only that file counts as a Gemfile.
    BundleConfig localConfig = getConfig(module);
    if (localConfig == null || localConfig.getBundleGemfileVirtualFile() == null) {
      // inner config doesn't have a gem file which provides in ENV or user config
      registerGemFile(userConfig);
    }
    myUserConfigs.putIfAbsent(module, userConfig);
    return userConfig;
  }

  @Contract("null -> false")
  @Override
  public boolean isGemFile(@Nullable VirtualFile virtualFile) {
    // Only Gemfiles of modules already looked up are known here.
    return virtualFile != null && myGemFiles.contains(virtualFile);
  }

  /**
   * Requests the listener service when a project opens, so the service gets created.
   */
  static final class Starter implements StartupActivity {
    @Override
    public void runActivity(@NotNull Project project) {
      // register listeners
      project.getService(BundleConfigListenerService.class);
    }
  }

  /**
   * The cast relies on the registered BundleConfigService being this class.
   */
  public static @NotNull BundleConfigServiceImpl getInstance(@NotNull Project project) {
    return (BundleConfigServiceImpl)BundleConfigService.getInstance(project);
  }
}
