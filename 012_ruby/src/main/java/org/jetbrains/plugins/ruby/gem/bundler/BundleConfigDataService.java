/*
 * Application-wide cache of parsed bundler config files, keyed by VirtualFile and filled lazily on
 * the first getValues call for each file. It listens to local file system events and also watches
 * the user-level bundle folder. Edits, deletions, renames and moves evict the affected entries and
 * ask each open project's BundleConfigServiceImpl to queue an update. A newly created config file
 * is passed to the project that contains it. The listener and the watch are registered with this
 * service as their disposable, so they last exactly as long as the service.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RubyFileSystemUtil;

@Service
public final class BundleConfigDataService implements VirtualFileListener, Disposable {
  private static final Logger LOG = Logger.getInstance(BundleConfigDataService.class);
  // matches "KEY: value" lines of a bundler config
  private static final Pattern LINE_PATTERN = Pattern.compile("\\s*(\\S+):\\s*(.+?)\\s*");

  /**
   * Holds only files that were read successfully, so a failed read is retried on the next
   * getValues call.
   */
  private final Map<VirtualFile, Map<String, String>> myConfigsDataCache = new ConcurrentHashMap<>();

  private BundleConfigDataService() {
    LocalFileSystem localFileSystem = LocalFileSystem.getInstance();
    localFileSystem.addVirtualFileListener(this, this);
    RubyFileSystemUtil.addRootToWatch(BundleConfig.PATH_TO_USER_BUNDLE_FOLDER, false, this);
  }

  @Override
  public void dispose() {

  }

  @NotNull
  Map<String, String> getValues(@NotNull VirtualFile configFile) {
    Map<String, String> values = myConfigsDataCache.get(configFile);
    if (values != null) return values;

    // If two threads miss at the same moment, both parse the file. putIfAbsent keeps the first
    // map, and each caller returns the map it parsed itself.
    values = ReadAction.nonBlocking(() -> computeConfigData(configFile)).executeSynchronously();
    if (values == null) return Collections.emptyMap();

    myConfigsDataCache.putIfAbsent(configFile, values);
    return values;
  }

  @Override
  public void fileCreated(@NotNull VirtualFileEvent event) {
    VirtualFile virtualFile = event.getFile();
    if (!BundleConfig.isConfig(virtualFile)) return;

    VirtualFile userBundleConfig = VfsUtil.findFileByIoFile(new File(BundleConfig.PATH_TO_USER_BUNDLE_CONFIG), false);
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      // The user-wide config can affect any project, so it queues a full update. Any other config
      // file only concerns the module that contains it, if there is one.
      if (virtualFile.equals(userBundleConfig)) {
        BundleConfigServiceImpl.getInstance(project).queueUpdate();
      }
      else {
        Module fileModule = ModuleUtilCore.findModuleForFile(virtualFile, project);
        if (fileModule != null)
          BundleConfigServiceImpl.getInstance(project).getConfig(fileModule);
      }
    }
  }

  @Override
  public void beforePropertyChange(@NotNull VirtualFilePropertyEvent event) {
    handleParent(event);
  }

  @Override
  public void contentsChanged(@NotNull VirtualFileEvent event) {
    // This fires for every changed file in the local file system, not only configs, so each
    // content change removes any cache entry and queues an update in all open projects.
    removeAndRequestUpdate(event.getFile());
  }

  @Override
  public void fileDeleted(@NotNull VirtualFileEvent event) {
    handleParent(event);
  }

  private void removeAndRequestUpdate(@NotNull VirtualFile fileToRemove) {
    myConfigsDataCache.remove(fileToRemove);
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      BundleConfigServiceImpl.getInstance(project).queueUpdate();
    }
  }

  private void handleParent(@NotNull VirtualFileEvent event) {
    VirtualFile possibleParent = event.getFile();
    // The key set is copied first because removeAndRequestUpdate removes from the same map. An
    // entry is evicted when its file is already invalid, or is the event file itself or lies below
    // it. For example, deleting a .bundle folder drops the config cached inside it.
    ContainerUtil.filter(new ArrayList<>(myConfigsDataCache.keySet()), file -> !file.isValid() ||
                                                                               VfsUtilCore.isAncestor(possibleParent, file, false))
                 .forEach(it -> removeAndRequestUpdate(it));
  }

  @Override
  public void beforeFileMovement(@NotNull VirtualFileMoveEvent event) {
    handleParent(event);
  }

  @Nullable
  private static Map<String, String> computeConfigData(@NotNull VirtualFile configFile) {
    try {
      LOG.debug("Computing for " + configFile);
      String text = VfsUtilCore.loadText(configFile);
      Map<String, String> values = new HashMap<>();
      // Lines are trimmed and blank ones are dropped. For BUNDLE_PATH: "vendor/bundle" the key is
      // BUNDLE_PATH and the unquoted value is vendor/bundle. A line without a colon after its
      // first word, such as ---, does not match and is skipped.
      StringUtil.split(text, "\n", true, true).forEach(it -> {
        Matcher m = LINE_PATTERN.matcher(it);
        if (!m.matches()) return;

        String key = m.group(1);
        String quotedValue = m.group(2);
        String value = quotedValue == null ? null : StringUtil.unquoteString(quotedValue);
        if (StringUtil.isEmpty(key) || value == null) return;

        values.put(key, value);
      });
      // The result is read-only because the same map object is handed out to every later caller
      // from the cache.
      return values.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(values);
    }
    catch (IOException e) {
      // Returning null makes getValues answer with an empty map and leave the cache untouched.
      LOG.error("Error reading config file " + configFile, e);
      return null;
    }
  }

  @NotNull
  public static BundleConfigDataService getInstance() {
    return Objects.requireNonNull(ApplicationManager.getApplication().getService(BundleConfigDataService.class));
  }
}
