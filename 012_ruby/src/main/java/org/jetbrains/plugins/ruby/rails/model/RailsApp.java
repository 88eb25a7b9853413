package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPath;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.HelpersConventions;
import org.jetbrains.plugins.ruby.rails.routes.RoutesFiles;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

/**
 * The Rails application of a module with Rails support: its root, its paths and the folders of its tests.
 */
public final class RailsApp {
  private static final String APPLICATION_RB = "application.rb";

  private final Module myModule;

  /**
   * Instances are made only by the factories below, after the Rails support check; the check is
   * not repeated later.
   */
  private RailsApp(@NotNull Module module) {
    myModule = module;
  }

  /**
   * The application of a module, or null when the module has no Rails support.
   */
  @Nullable
  public static RailsApp fromModule(@Nullable Module module) {
    return RailsFacetUtil.hasRailsSupport(module) ? new RailsApp(module) : null;
  }

  @Nullable
  public static RailsApp fromPsiElement(@Nullable PsiElement element) {
    // A null element gives null without looking up a module.
    return element == null ? null : fromModule(ModuleUtilCore.findModuleForPsiElement(element));
  }

  @Nullable
  public static RailsApp fromFile(@NotNull Project project, @Nullable VirtualFile file) {
    // A null file gives null without looking up a module.
    return file == null ? null : fromModule(ModuleUtilCore.findModuleForFile(file, project));
  }

  @NotNull
  public Module getModule() {
    return myModule;
  }

  @NotNull
  public Project getProject() {
    return myModule.getProject();
  }

  /**
   * The modules the application's folders (app/models/admin, ...) declare implicitly; none without a Rails facet.
   */
  @NotNull
  public org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ImplicitSymbolHierarchy getImplicitSymbolHierarchy() {
    final BaseRailsFacet facet = BaseRailsFacet.getInstance(myModule);
    // Without a facet an empty hierarchy is returned, so callers never need a null check.
    return facet != null ? facet.getImplicitSymbolHierarchy()
                         : org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ImplicitSymbolHierarchy.create(List.of());
  }

  @NotNull
  public RailsPaths getPaths() {
    return RailsPaths.getInstance(myModule);
  }

  @Nullable
  public VirtualFile getRailsApplicationRoot() {
    return RailsFacetUtil.getRailsAppHomeDir(myModule);
  }

  /**
   * The URLs {@code config/application.rb} may have.
   */
  @NotNull
  public List<String> getApplicationFileUrls() {
    return getPaths().getUrls(RailsPath.CONFIG, APPLICATION_RB);
  }

  @Nullable
  public VirtualFile getApplicationFile() {
    // With several config folders, the first file found wins.
    final List<VirtualFile> files = getPaths().findFiles(RailsPath.CONFIG, APPLICATION_RB);
    return files.isEmpty() ? null : files.get(0);
  }

  /**
   * An engine has no application of its own: its application file is missing and a dummy application is set up
   * for its tests ({@code test/dummy}).
   */
  public boolean isEngine() {
    final VirtualFile root = getRailsApplicationRoot();
    // The dummy application is looked up relative to the root. An application with its own
    // config/application.rb is never an engine, even if it has test/dummy.
    return root != null && getApplicationFile() == null && root.findFileByRelativePath("test/dummy/config/" + APPLICATION_RB) != null;
  }

  /**
   * The root of the test-unit tests ({@code test}).
   */
  @Nullable
  public VirtualFile getUTestsRoot() {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppStaticPaths(myModule);
    // Null when the static paths are unknown or the tests folder does not exist.
    return paths == null ? null : findFileByUrl(paths.getTestsStdUnitRootURL());
  }

  /**
   * The folder of model tests: {@code test/models}, or {@code test/unit} of older applications.
   */
  @Nullable
  public VirtualFile getUnitTestsRoot() {
    // The newer layout is tried first, so "models" wins when both folders exist.
    return findTestFolder("models", "unit");
  }

  /**
   * The folder of helper tests: {@code test/helpers}, or {@code test/unit/helpers} of older applications.
   */
  @Nullable
  public VirtualFile getUTestsHelpersRoot() {
    return findTestFolder("helpers", "unit/helpers");
  }

  @Nullable
  public VirtualFile getSpecTestsControllersRoot() {
    return findSpecFolder("controllers");
  }

  @Nullable
  public VirtualFile getSpecTestsModelsRoot() {
    return findSpecFolder("models");
  }

  @Nullable
  public VirtualFile getSpecTestsHelpersRoot() {
    return findSpecFolder("helpers");
  }

  @Nullable
  public VirtualFile getSpecTestsViewsRoot() {
    return findSpecFolder("views");
  }

  @Nullable
  public VirtualFile getSpecTestsRequestsRoot() {
    return findSpecFolder("requests");
  }

  @Nullable
  public VirtualFile getSpecTestsRoutingRoot() {
    return findSpecFolder("routing");
  }

  /**
   * The existing fixture folders ({@code spec/fixtures}, {@code test/fixtures}).
   */
  @NotNull
  public List<VirtualFile> getFixtureFileRoots() {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppStaticPaths(myModule);
    final List<VirtualFile> roots = new ArrayList<>();
    if (paths != null) {
      // Missing fixture folders are skipped, so the list may be empty but never holds nulls.
      for (String url : paths.getFixtureFileRootUrls()) {
        final VirtualFile root = findFileByUrl(url);
        if (root != null) roots.add(root);
      }
    }
    return roots;
  }

  @Nullable
  private VirtualFile findTestFolder(@NotNull String... candidates) {
    final VirtualFile testsRoot = getUTestsRoot();
    if (testsRoot == null) return null;
    // Candidates are tried in the given order; a path that exists but is not a directory is passed
    // over.
    for (String candidate : candidates) {
      final VirtualFile folder = testsRoot.findFileByRelativePath(candidate);
      if (folder != null && folder.isDirectory()) return folder;
    }
    return null;
  }

  @Nullable
  private VirtualFile findSpecFolder(@NotNull String name) {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppStaticPaths(myModule);
    // The name is appended to the spec root URL; null when that folder does not exist.
    return paths == null ? null : findFileByUrl(paths.getTestsSpecRootURL() + "/" + name);
  }

  @Nullable
  private static VirtualFile findFileByUrl(@NotNull String url) {
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }

  /**
   * The name of the application's top-level module (the one holding its Application or Engine class), or null.
   */
  @Nullable
  public String getProjectName() {
    final BaseRailsFacet facet = BaseRailsFacet.getInstance(myModule);
    return facet != null ? facet.getProjectName() : null;
  }

  /**
   * Whether the application runs on Rails 5 or later (by the version of its rails gem).
   */
  public boolean isRails5App() {
    return RailsUtil.isRails5OrHigher(myModule);
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash go by the module only, so two instances for one module are interchangeable
    // as map keys.
    return o instanceof RailsApp app && myModule.equals(app.myModule);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myModule);
  }

  @Override
  public String toString() {
    return "RailsApp(" + myModule.getName() + ")";
  }

  /** Whether the file lies under the application's vendor directory (vendored gems and plugins). */
  public boolean isVendorGemFile(@Nullable com.intellij.psi.PsiFile file) {
    VirtualFile vFile = file != null ? file.getVirtualFile() : null;
    return vFile != null && RailsUtil.isUnderVendor(vFile, myModule);
  }

  /**
   * The controller of a controller name such as "admin/users", or null when its class is not found.
   */
  @Nullable
  public RailsController findController(@NotNull String qualifiedName) {
    // "admin/users" becomes Admin::UsersController, which is then looked up in its file below the
    // controllers folders.
    return RailsController.fromClassFullyQualifiedName(myModule, FQN.of(ControllersConventions.getControllerClassName(qualifiedName, myModule)));
  }

  /**
   * config/routes.rb and the Ruby files below config/routes, which {@code draw} reads.
   */
  @NotNull
  public RoutesFiles getRoutesFiles() {
    // Both lists are copied because the walk below adds to one and removes from the other.
    List<VirtualFile> files = new ArrayList<>(getPaths().findFiles(RailsPath.CONFIG_ROUTES_RB));
    List<VirtualFile> dirs = new ArrayList<>(getPaths().findFiles(RailsPath.CONFIG_ROUTES));
    // Depth-first walk using a stack. Non-folder entries are skipped, subfolders are pushed, and
    // only .rb files are kept after the routes.rb entries.
    while (!dirs.isEmpty()) {
      VirtualFile dir = dirs.remove(dirs.size() - 1);
      if (!dir.isDirectory()) continue;
      for (VirtualFile child : dir.getChildren()) {
        if (child.isDirectory()) dirs.add(child);
        else if ("rb".equals(child.getExtension())) files.add(child);
      }
    }
    return new RoutesFiles(files);
  }

  /**
   * The helper of a helper name such as "admin/users", from {@code app/helpers/admin/users_helper.rb}, or null.
   */
  @Nullable
  public RailsHelper findHelper(@NotNull String qualifiedName) {
    // "admin/users" looks for "admin/users" plus the helper suffix and ".rb"; the first file that
    // yields a helper wins.
    for (VirtualFile file : getPaths().findFiles(RailsPath.APP_HELPERS, qualifiedName + HelpersConventions.HELPER_FILE_SUFFIX + ".rb")) {
      final RailsHelper helper = RailsHelper.fromFile(myModule, file);
      if (helper != null) return helper;
    }
    return null;
  }

  /**
   * The helper every other helper includes: {@code ApplicationHelper} of {@code app/helpers/application_helper.rb}, or null.
   */
  @Nullable
  public RailsHelper getApplicationHelper() {
    return findHelper("application");
  }

  /**
   * The application helper (null without one) and all helpers of the Ruby files below the helpers folders.
   */
  @NotNull
  public Pair<RailsHelper, List<RailsHelper>> getAllHelpers() {
    final List<VirtualFile> files = new ArrayList<>();
    for (VirtualFile root : getPaths().findFiles(RailsPath.APP_HELPERS)) {
      RubyVirtualFileScanner.addRubyFiles(root, files);
    }
    final List<RailsHelper> helpers = new ArrayList<>();
    for (VirtualFile file : files) {
      final RailsHelper helper = RailsHelper.fromFile(myModule, file);
      if (helper != null) helpers.add(helper);
    }
    // The application helper is looked up separately through findHelper and may also appear in the
    // list.
    return Pair.create(getApplicationHelper(), helpers);
  }

  /**
   * The folder of controller tests: {@code test/controllers}, or {@code test/functional} of older applications.
   */
  @Nullable
  public VirtualFile getFunctionalTestsRoot() {
    return findTestFolder("controllers", "functional");
  }

  /**
   * An engine's files lie below a folder of its name: "user_mailer" of engine "blog" is "blog/user_mailer".
   */
  @NotNull
  public String appendProjectPrefix(@NotNull String name) {
    // Only engines get the prefix; an engine without a project name gets the name unchanged.
    final String projectName = isEngine() ? getProjectName() : null;
    return projectName == null ? name : NamingConventions.toUnderscoreCase(projectName, myModule) + "/" + name;
  }
}
