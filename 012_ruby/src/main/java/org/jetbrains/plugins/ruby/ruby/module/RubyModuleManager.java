package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacetType;

/**
 * Makes Ruby modules of the project's directories that hold a module description (a Gemfile) but are no module's
 * content root: at once, after asking, or never, as its settings say. Directories the user declined are kept on a
 * blacklist until they are marked as modules by hand.
 */
@Service(Service.Level.PROJECT)
@State(name = "RubyModuleManager", storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public final class RubyModuleManager implements PersistentStateComponent<RubyModuleManager.Settings> {
  /**
   * getState hands out this same object, so changes made to it, such as blacklist entries, are
   * what gets saved. loadState swaps the whole object.
   */
  private final Project myProject;
  private Settings mySettings = new Settings();

  public RubyModuleManager(@NotNull Project project) {
    myProject = project;
  }

  public static RubyModuleManager getInstance(@NotNull Project project) {
    return project.getService(RubyModuleManager.class);
  }

  @Override
  public @NotNull Settings getState() {
    return mySettings;
  }

  @Override
  public void loadState(@NotNull Settings state) {
    mySettings = state;
  }

  /**
   * The module descriptions (Gemfiles) in the scope.
   */
  public static @NotNull Collection<VirtualFile> collectModuleDescriptions(@NotNull GlobalSearchScope scope) {
    // The filename index is read inside a read action, so this can be called from any thread. The
    // result is empty when the scope holds no Gemfile.
    return ReadAction.compute(() -> FilenameIndex.getVirtualFilesByName(BundlerUtil.GEMFILE, scope));
  }

  public void projectOpened() {
    queueFullScan();
  }

  /**
   * Once the indexes are ready, finds the directories with a module description that are neither module roots nor
   * blacklisted, and creates their modules or asks first; declined ones go on the blacklist.
   */
  public void queueFullScan() {
    // With both asking and creating off, the roots found would be used for nothing, so the scan is
    // skipped.
    if (!mySettings.isShouldAskUser() && !mySettings.isShouldCreateModules()) return;
    // The filename index cannot be queried while indexing runs, so the scan waits for smart mode.
    DumbService.getInstance(myProject).runWhenSmart(() -> {
      final List<VirtualFile> roots = new ArrayList<>();
      for (VirtualFile description : collectModuleDescriptions(GlobalSearchScope.projectScope(myProject))) {
        final VirtualFile root = description.getParent();
        // Each directory is taken once. A Gemfile without a parent directory is skipped. The
        // blacklist is compared by URL, the form it is stored in.
        if (root != null && !roots.contains(root) && !mySettings.getBlacklist().contains(root.getUrl()) && !isModuleRoot(root)) {
          roots.add(root);
        }
      }
      if (roots.isEmpty()) return;
      // When creating is on, it wins over asking and no dialog is shown.
      if (mySettings.isShouldCreateModules()) {
        addModules(roots);
        return;
      }
      // The dialog runs later on the UI thread. The scan callback itself does not show it.
      ApplicationManager.getApplication().invokeLater(() -> {
        final String paths = String.join("\n", ContainerUtil.map(roots, VirtualFile::getPresentableUrl));
        if (Messages.showYesNoDialog(myProject, RBundle.message("module.manager.ask.message", paths),
                                     RBundle.message("module.manager.ask.title"), RubyIcons.Ruby.RubyModule) == Messages.YES) {
          addModules(roots);
        }
        else {
          // Declined directories go into the saved state, so later scans, also after a restart,
          // skip them.
          roots.forEach(root -> mySettings.getBlacklist().add(root.getUrl()));
        }
      });
    });
  }

  /**
   * Takes the directories off the blacklist and makes a module of each that is no module root yet.
   */
  public void unblacklistRootsAndAddModuleIfNecessary(@NotNull List<VirtualFile> roots) {
    // Unblacklisting covers every given directory, also the ones that are already module roots.
    // Removing a URL that is not listed does nothing.
    roots.forEach(root -> mySettings.getBlacklist().remove(root.getUrl()));
    addModules(ContainerUtil.filter(roots, root -> !isModuleRoot(root)));
  }

  private boolean isModuleRoot(@NotNull VirtualFile dir) {
    // Only a directory that is itself a content root counts. A directory nested inside another
    // module's content root is still not a module root.
    return ContainerUtil.exists(ModuleManager.getInstance(myProject).getModules(),
                                module -> ArrayUtil.contains(dir, ModuleRootManager.getInstance(module).getContentRoots()));
  }

  /**
   * One auto-created Ruby module per directory, named after it; its module file lies in the directory's .idea folder
   * or in the project's, as the settings say. A directory holding a Rails application gets the Rails facet.
   */
  private void addModules(@NotNull List<VirtualFile> roots) {
    // Creating modules changes the project model, so it needs a write action. All modules are made
    // in one action.
    WriteAction.run(() -> {
      for (VirtualFile root : roots) {
        // Example: root /work/app gives /work/app/.idea/app.iml with the setting on, and
        // /work/.idea/app.iml with the setting off when the project base is /work.
        final String imlDir = (mySettings.isPutImlFilesInsideModules() ? root.getPath() : myProject.getBasePath()) + "/.idea";
        final Module module = ModuleManager.getInstance(myProject).newModule(imlDir + "/" + root.getName() + ".iml", RubyModuleTypeBase.RUBY_MODULE);
        ModuleRootModificationUtil.addContentRoot(module, root);
        // Flags the module as made by this manager, not by hand.
        RubyModuleProperties.getInstance(module).setAutoCreated(true);
        RailsFacetType.addFacetIfRailsApplication(module);
      }
    });
  }

  public static final class Settings {
    /**
     * Defaults: ask the user, don't create silently, keep module files in the project's .idea
     * folder, and start with an empty blacklist.
     */
    private boolean myShouldAskUser = true;
    private boolean myShouldCreateModules = false;
    private boolean myPutImlFilesInsideModules = false;
    private List<String> myBlacklist = new ArrayList<>();

    public boolean isShouldAskUser() {
      return myShouldAskUser;
    }

    public void setShouldAskUser(boolean shouldAskUser) {
      myShouldAskUser = shouldAskUser;
    }

    public boolean isShouldCreateModules() {
      return myShouldCreateModules;
    }

    public void setShouldCreateModules(boolean shouldCreateModules) {
      myShouldCreateModules = shouldCreateModules;
    }

    public boolean isPutImlFilesInsideModules() {
      return myPutImlFilesInsideModules;
    }

    public void setPutImlFilesInsideModules(boolean putImlFilesInsideModules) {
      myPutImlFilesInsideModules = putImlFilesInsideModules;
    }

    /**
     * URLs of the directories the user declined to make modules of.
     */
    public List<String> getBlacklist() {
      // This returns the live list, not a copy. Callers add and remove entries in place, and those
      // edits are persisted.
      return myBlacklist;
    }

    public void setBlacklist(List<String> blacklist) {
      myBlacklist = blacklist;
    }
  }
}
