/*
 * Keeps a persisted record, per gem name and version, of whether native stubs were generated and
 * with which generator version, and attaches generated stub directories to gem libraries.
 * requestStubsUpdate sorts the given gems: those with current stubs on disk get their roots
 * attached at once, the rest go into a pending set. A debounced alarm then starts one background
 * task once indexing is finished. That task hands each pending gem to StubsGenRunner, records the
 * outcome and attaches the new roots in one merged roots change. The pending set also serves as
 * the lock for the cache, and getStubs reads that cache to find the stub directory.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.nativerb;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.BackgroundTaskQueue;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.ThreeState;
import com.intellij.util.xmlb.annotations.XMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemModificationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Runs background tasks for generating stubs for mri ruby libraries.
 *
 * To trigger generation of stubs for mri libraries request update of stubs with
 * {@code requestStubsUpdate()}. Results of the completed generation background task should
 * trigger changes in project roots to force rebuild of the stubs index.
 *
 * {@link #getStubs(GemInfo)} checks caches and, if stubs were generated, looks them up in the filesystem.
 *
 *
 * @see StubsGenRunner
 */
@com.intellij.openapi.components.State(
        name = "RubyStubsGeneratedCache",
        storages = @Storage(value = "gemmanager.xml", roamingType = RoamingType.DISABLED)
)
public class RubyStubBuilderService implements PersistentStateComponent<RubyStubBuilderService.State> {

  // stored instead of version if the gem needs no stubs
  private static final String NO_STUBS_NEEDED = "no";

  /**
   * Resolves stub directories on disk to virtual files.
   */
  private final LocalFileSystem myFileSystem;
  /**
   * Debounces update requests: every call cancels the pending request and schedules a new one.
   */
  private final Alarm myAlarm = new Alarm();
  /**
   * Gems waiting for generation, in insertion order. It is also the monitor that guards
   * myGemsCache.
   */
  private final Set<GemInfo> myGemsToProcess = new LinkedHashSet<>();
  /**
   * Maps a key from getGemKey to the generator VERSION the stubs were built with, or to
   * NO_STUBS_NEEDED. This map is the persisted state.
   */
  private final HashMap<String, String> myGemsCache = new HashMap<>();
  /**
   * Background generation tasks are submitted through this queue instead of being started
   * directly.
   */
  private final BackgroundTaskQueue myQueue = new BackgroundTaskQueue(null, RBundle.message("stub.builder.service.updating.stubs"));

  public RubyStubBuilderService() {
    myFileSystem = LocalFileSystem.getInstance();
  }

  /**
   * Finds generated stubs for library obtained from gem file (gem, version).
   *
   * @param gem gem instance, with version, sdk etc.
   * @return generated stub files
   */
  @Nullable
  public VirtualFile getStubs(@NotNull GemInfo gem) {
    String stubVersion;
    synchronized (myGemsToProcess) {
      // A missing entry means generation never finished with a definite result, so no stubs are
      // reported.
      stubVersion = myGemsCache.get(getGemKey(gem));
      if (stubVersion == null || NO_STUBS_NEEDED.equals(stubVersion)) {
        return null;
      }
    }
    // The filesystem lookup is done outside the lock. It returns null if the directory was deleted
    // after it was recorded.
    File location = getStubLocation(gem);
    if (location == null) return null;
    return myFileSystem.findFileByIoFile(location);
  }

  private void addStubsIfNeeded(@Nullable Sdk sdk, @Nullable Library library) {
    if (library == null || sdk == null) {
      return;
    }
    String libraryName = library.getName();
    // Only MRI SDKs get stubs, matching getStubLocation.
    if (!RubySdkUtil.isMRISdk(sdk)) return;
    // The library name is parsed back into gem name and version to rebuild the same path that
    // StubsGenRunner wrote to.
    Pair<String, String> nameAndVersion = GemInfo.getNameAndVersion(libraryName);
    File location = nameAndVersion != null ? getStubLocation(sdk, nameAndVersion.first, nameAndVersion.second) : null;
    // A refresh is needed because the stub directory was written by an external process the VFS
    // may not know about yet.
    VirtualFile root = location != null ? myFileSystem.refreshAndFindFileByIoFile(location) : null;
    VirtualFile[] roots = library.getFiles(OrderRootType.CLASSES);
    // The root is added only once, so repeated calls do not duplicate it.
    if (root != null && !Arrays.asList(roots).contains(root)) {
      Library.ModifiableModel libModel = library.getModifiableModel();
      String url = root.getUrl();
      libModel.addRoot(url, OrderRootType.CLASSES);
      libModel.addRoot(url, OrderRootType.SOURCES);
      // The new root is moved up once per existing CLASSES root so it ends ahead of them. For
      // example, with 2 roots it is added at index 2 and moved to index 0.
      for (int i = 0; i < roots.length; i++) {
        libModel.moveRootUp(url, OrderRootType.CLASSES);
        libModel.moveRootUp(url, OrderRootType.SOURCES);
      }
      libModel.commit();
    }
  }

  /**
   * Schedules future generation of stubs for specified gems: {@code toAdd}.
   *
   * The actual generation of stubs runs in a background task via {@link StubsGenRunner}.
   */
  public void requestStubsUpdate(@NotNull Module module, Set<GemInfo> toAdd) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return;
    }
    // The feature is off unless this registry key is enabled.
    if (!Registry.is("ruby.enable.native.stubs.builder", false)) {
      return;
    }
    Project project = module.getProject();
    synchronized (myGemsToProcess) {
      Set<GemInfo> toUpdate = new HashSet<>();
      for (GemInfo gem : toAdd) {
        String generatedVersion = myGemsCache.get(getGemKey(gem));
        File location = getStubLocation(gem);
        // Gems without a stub location, such as path gems without a version or non-MRI SDKs, are
        // skipped. So are gems already known to need no stubs.
        if (location == null || NO_STUBS_NEEDED.equals(generatedVersion)) {
          continue;
        }
        // stubs are up to date if generated with the current generator version
        boolean hasUpToDateStubs =
          StringUtil.compare(generatedVersion, StubsGenRunner.VERSION, false) >= 0 && location.exists();
        if (hasUpToDateStubs) {
          toUpdate.add(gem);
        }
        else {
          myGemsToProcess.add(gem);
        }
      }
      addStubsWithMergingEvents(project, toUpdate);
      myAlarm.cancelAllRequests();
    }
    // The request runs after 3000 ms. Several quick calls therefore lead to a single generation
    // pass over everything pending.
    myAlarm.addRequest(() -> {
      synchronized (myGemsToProcess) {
        // Some gems could be processed with 'requestStubsUpdate' call, after alarm request was scheduled.
        if (myGemsToProcess.isEmpty() || project.isDisposed()) return;
      }
      // Generation waits until the project leaves dumb mode, then runs as a cancellable background
      // task.
      DumbService.getInstance(project).runWhenSmart(() -> myQueue.run(new Task.Backgroundable(
        project, RBundle.message("stub.builder.service.updating.stubs"), true
      ) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          List<GemInfo> gems;
          synchronized (myGemsToProcess) {
            if (myGemsToProcess.isEmpty()) {
              return;
            }
            // A snapshot is processed so other callers can add gems while generation runs.
            gems = new ArrayList<>(myGemsToProcess);
          }
          Set<GemInfo> toUpdate = new HashSet<>();
          indicator.setIndeterminate(false);
          for (int i = 0; i < gems.size(); i++) {
            // On cancel or disposal the task returns early and leaves the remaining gems pending
            // for a later request.
            if (project.isDisposed() || indicator.isCanceled()) {
              return;
            }
            GemInfo gem = gems.get(i);
            indicator.setFraction(1.0 * i / gems.size());
            indicator.setText(RBundle.message("stub.builder.service.generating.stubs", gem.getName()));
            // NO means the gem needs no stubs and YES means stubs were written. UNSURE leaves the
            // cache unchanged, so the gem is tried again on a later request.
            ThreeState state = StubsGenRunner.generateStubs(module, gem, getStubLocation(gem));
            synchronized (myGemsToProcess) {
              if (state == ThreeState.NO) {
                myGemsCache.put(getGemKey(gem), NO_STUBS_NEEDED);
              }
              else if (state == ThreeState.YES) {
                myGemsCache.put(getGemKey(gem), StubsGenRunner.VERSION);
              }
            }
            // Every processed gem is passed on, whatever its result. addStubsIfNeeded then
            // attaches only directories that actually exist.
            toUpdate.add(gem);
          }

          addStubsWithMergingEvents(project, toUpdate);
          synchronized (myGemsToProcess) {
            // Only the processed snapshot is removed. Gems added during the run stay pending.
            myGemsToProcess.removeAll(gems);
          }
        }
      }));
    }, 3000);
  }

  private void addStubsWithMergingEvents(@NotNull Project project, Set<GemInfo> gems) {
    // The library table is changed under a write action on the calling thread. The changes are
    // merged so the project gets one roots-changed event.
    WriteAction.runAndWait(() -> {
      ProjectRootManagerEx.getInstanceEx(project).mergeRootsChangesDuring(() -> {
        LibraryTable.ModifiableModel model = GemModificationUtil.getGlobalLibraryTableModifiableModel(project);
        for (GemInfo gem : gems) {
          addStubsIfNeeded(gem.getSdk(), gem.getLibrary(model));
        }
        // An unchanged model is disposed rather than committed, which avoids a needless roots
        // change.
        if (model.isChanged()) {
          model.commit();
        }
        else {
          GemModificationUtil.disposeLibraryTableModifiableModel(model);
        }
      });
    });
  }

  private static String getGemKey(GemInfo gem) {
    // For example, name "json" and version "2.6.1" give "json, 2.6.1". A missing version shows up
    // as the text "null".
    return gem.getName() + ", " + gem.getNullableVersion();
  }

  /**
   * The serialized form of myGemsCache, stored under generated_stubs.
   */
  public static class State {
    @XMap(propertyElementName = "generated_stubs")
    public Map<String, String> map;

    public State() {
      this.map = new HashMap<>();
    }

    public State(Map<String, String> map) {
      this.map = map;
    }
  }

  @Override
  public State getState() {
    // A copy is taken under the lock, so serialization never sees the map while it is being
    // changed.
    synchronized (myGemsToProcess) {
      //noinspection unchecked
      return new State((Map<String, String>)myGemsCache.clone());
    }
  }

  @Override
  public void loadState(@NotNull State state) {
    synchronized (myGemsToProcess) {
      myGemsCache.clear();
      // The persisted entries replace the in-memory cache completely.
      myGemsCache.putAll(state.map);
    }
  }

  @Nullable
  private static File getStubLocation(GemInfo gem) {
    // A gem taken from a path with no version has no stub path.
    if (gem.isFromPath() && gem.getNullableVersion() == null) {
      return null;
    }
    Sdk sdk = gem.getSdk();
    if (!RubySdkUtil.isMRISdk(sdk)) return null;
    return getStubLocation(sdk, gem.getName(), gem.getVersion());
  }

  private static File getStubLocation(@NotNull Sdk sdk, String name, String version) {
    // The layout is <sdk stubs dir>/<gem name>/<version>.
    return RubySdkUtil.getStubsDir(sdk).resolve(name).resolve(version).toFile();
  }

  public static RubyStubBuilderService getInstance() {
    // An application-level service, so the cache is shared by all projects.
    return ApplicationManager.getApplication().getService(RubyStubBuilderService.class);
  }
}
