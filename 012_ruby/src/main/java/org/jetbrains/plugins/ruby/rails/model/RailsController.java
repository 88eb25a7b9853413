package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPath;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecControllerTest;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * A controller class of a Rails application: {@code Admin::UsersController} of
 * {@code app/controllers/admin/users_controller.rb}, named "admin/users", with its views under
 * {@code app/views/admin/users}.
 */
public class RailsController extends RailsViewOwner {
  public static final String APPLICATION_CONTROLLER = "ApplicationController";

  /**
   * The factories create instances only after isControllerClass accepts the class.
   */
  protected RailsController(@NotNull Module module, @NotNull RClass aClass) {
    super(module, aClass);
  }

  @Nullable
  public static RailsController fromClass(@Nullable RClass clazz) {
    // A null class gives a null application and so a null result.
    return fromClass(clazz, RailsApp.fromPsiElement(clazz));
  }

  /**
   * A class is a controller when its name ends with "Controller" and its file lies under the
   * application's controllers folders.
   */
  @Nullable
  public static RailsController fromClass(@Nullable RClass clazz, @Nullable RailsApp app) {
    if (clazz == null || app == null || !isControllerClass(clazz, app)) return null;
    return new RailsController(app.getModule(), clazz);
  }

  @Nullable
  public static RailsController fromFile(@Nullable PsiFile file) {
    if (file == null) return null;
    return fromFile(ModuleUtilCore.findModuleForPsiElement(file), file.getVirtualFile());
  }

  /**
   * The first controller class of a Ruby file under the controllers folders.
   */
  @Nullable
  public static RailsController fromFile(@Nullable Module module, @Nullable VirtualFile file) {
    final RailsApp app = RailsApp.fromModule(module);
    if (app == null || file == null) return null;
    // Files outside the controllers folders are rejected before any PSI is looked up.
    if (!VfsUtilCore.isUnderFiles(file, app.getPaths().findFiles(RailsPath.APP_CONTROLLERS))) return null;

    final PsiFile psiFile = PsiManager.getInstance(app.getProject()).findFile(file);
    if (!(psiFile instanceof RFile)) return null;
    // The first class that passes the controller check wins; a file whose classes all fail gives
    // null.
    for (RClass rClass : PsiTreeUtil.findChildrenOfType(psiFile, RClass.class)) {
      final RailsController controller = fromClass(rClass, app);
      if (controller != null) return controller;
    }
    return null;
  }

  /**
   * The controller of a class name such as {@code UsersController} or {@code Admin::UsersController}.
   */
  @Nullable
  public static RailsController fromName(@Nullable Module module, @Nullable String controllerClassName) {
    // Null and "" both give null.
    if (StringUtil.isEmpty(controllerClassName)) return null;
    return fromClassFullyQualifiedName(module, FQN.of(controllerClassName));
  }

  /**
   * The controller of a controller name such as "admin/users".
   */
  @Nullable
  public static RailsController fromQualifiedName(@Nullable Module module, @Nullable String qualifiedName) {
    final RailsApp app = RailsApp.fromModule(module);
    return app == null || qualifiedName == null ? null : app.findController(qualifiedName);
  }

  /**
   * Looks for the class in the file its name gives: {@code Admin::UsersController} in
   * {@code admin/users_controller.rb} below the controllers folders.
   */
  @Nullable
  public static RailsController fromClassFullyQualifiedName(@Nullable Module module, @Nullable FQN fqn) {
    final RailsApp app = RailsApp.fromModule(module);
    if (app == null || fqn == null || fqn == FQN.INVALID) return null;

    final String className = fqn.getFullPath();
    // "Admin::UsersController" gives the relative path "admin/users_controller.rb".
    final String relativePath = NamingConventions.toUnderscoreCase(className, module) + ".rb";
    for (VirtualFile file : app.getPaths().findFiles(RailsPath.APP_CONTROLLERS, relativePath)) {
      final PsiFile psiFile = PsiManager.getInstance(app.getProject()).findFile(file);
      if (!(psiFile instanceof RFile)) continue;
      for (RClass rClass : PsiTreeUtil.findChildrenOfType(psiFile, RClass.class)) {
        // The full nested name must match exactly. The first class with that name ends the search,
        // even when fromClass then rejects it.
        if (className.equals(rClass.getFQNWithNesting().getFullPath())) {
          return fromClass(rClass, app);
        }
      }
    }
    return null;
  }

  /**
   * The controller whose views folder holds the view or partial file.
   */
  @Nullable
  public static RailsController createControllerByViewsSubfolder(@NotNull VirtualFile viewFile, @NotNull Module module) {
    final VirtualFile viewsFolder = viewFile.getParent();
    if (viewsFolder == null) return null;
    // "app/views/admin/users/index.html.erb" gives "admin/users". A file directly in app/views
    // gives "" and so null.
    final String controllerName = RailsPaths.getInstance(module).getRelativePath(RailsPath.APP_VIEWS, viewsFolder.getUrl());
    return StringUtil.isEmpty(controllerName) ? null : fromQualifiedName(module, controllerName);
  }

  private static boolean isControllerClass(@NotNull RClass clazz, @NotNull RailsApp app) {
    final String name = clazz.getName();
    // A name check comes first because it is cheaper than the folder check.
    if (name == null || !name.endsWith(ControllersConventions.CONTROLLER_CLASS_SUFFIX)) return false;
    final PsiFile file = clazz.getContainingFile();
    final VirtualFile vFile = file == null ? null : file.getVirtualFile();
    return vFile != null && VfsUtilCore.isUnderFiles(vFile, app.getPaths().findFiles(RailsPath.APP_CONTROLLERS));
  }

  public boolean isApplicationController() {
    // Only the top-level class matches; Admin::ApplicationController does not.
    return APPLICATION_CONTROLLER.equals(myClass.getFQNWithNesting().getFullPath());
  }

  /**
   * ApplicationController and the framework's base controller render no views of their own.
   */
  @Override
  public boolean isAbstract() {
    return isApplicationController() || myClass.getFQNWithNesting().equals(RailsFqns.ACTION_CONTROLLER_BASE);
  }

  /**
   * The short name: "users" for {@code users_controller.rb}.
   */
  @NotNull
  @Override
  public String getName() {
    final VirtualFile file = getFile();
    // The file name is preferred. Without it the class name is used, e.g. UsersController gives
    // "users"; the result is never null.
    final String name = file == null ? null : ControllersConventions.getControllerName(file);
    return name != null ? name : StringUtil.notNullize(
      ControllersConventions.getControllerNameByClassName(StringUtil.notNullize(myClass.getName()), myModule));
  }

  /**
   * The name with its namespace: "admin/users" for {@code Admin::UsersController}.
   */
  @NotNull
  @Override
  public String getQualifiedName() {
    return StringUtil.notNullize(
      ControllersConventions.getControllerNameByClassName(myClass.getFQNWithNesting().getFullPath(), myModule));
  }

  @NotNull
  @Override
  public List<String> getViewsFolderUrls() {
    final String qualifiedName = getQualifiedName();
    // A blank name would point at the views root itself, so no URLs are given.
    if (qualifiedName.isBlank()) return List.of();
    return RailsPaths.getInstance(myModule).getUrls(RailsPath.APP_VIEWS, qualifiedName);
  }

  /**
   * Layouts sit in {@code app/views/layouts}, those of a namespaced controller also in the
   * namespace's folder there ({@code layouts/admin} for {@code Admin::UsersController}).
   */
  @NotNull
  @Override
  public List<String> getLayoutsFolderUrls() {
    final RailsPaths paths = RailsPaths.getInstance(myModule);
    final List<String> urls = new ArrayList<>(paths.getUrls(RailsPath.APP_VIEWS, "layouts"));
    final String qualifiedName = getQualifiedName();
    final int slash = qualifiedName.lastIndexOf('/');
    // "admin/users" adds layouts/admin. A name without "/" adds nothing, and a leading "/" (slash
    // 0) adds nothing either.
    if (slash > 0) {
      urls.addAll(paths.getUrls(RailsPath.APP_VIEWS, "layouts", qualifiedName.substring(0, slash)));
    }
    return urls;
  }

  /**
   * The public method of the controller class with the given name, or null.
   */
  @Nullable
  public RMethod getAction(@Nullable String name) {
    if (name == null) return null;
    // Only the class body's own elements are searched, so inherited methods are not found.
    for (RPsiStructureElement element : myClass.getStructureElements()) {
      if (element instanceof RMethod method && name.equals(method.getName())) return method;
    }
    return null;
  }

  /**
   * The views the action renders: the files of the views folders named after it, partials left out.
   */
  @NotNull
  public List<RailsView> getViews(@NotNull String actionName) {
    final List<RailsView> views = new ArrayList<>();
    for (RailsView view : getAllViews()) {
      if (actionName.equals(ViewsConventions.getActionMethodNameByView(view.getFile()))) {
        views.add(view);
      }
    }
    return views;
  }

  /**
   * The views and partials directly in the views folders.
   */
  @NotNull
  public List<RailsBaseView> getAllViewsAndPartials() {
    final List<RailsBaseView> result = new ArrayList<>();
    for (VirtualFile folder : getViewsFolders()) {
      // Only direct children are read; subfolders are not descended. A partial is wrapped as
      // RailsPartialView when fromView succeeds, else it is kept as a plain view.
      Arrays.stream(folder.getChildren()).forEach(file -> {
        final RailsView view = RailsView.fromFile(file, myModule);
        if (view == null) return;
        final RailsPartialView partial = view.isPartial() ? RailsPartialView.fromView(view) : null;
        result.add(partial != null ? partial : view);
      });
    }
    return result;
  }

  /**
   * The model the controller is named after: {@code User} for "users".
   */
  @Nullable
  public RailsModel getModel() {
    // The short name is used, so "admin/users" and "users" look up the same model.
    return RailsModel.fromModelName(myModule, getName());
  }

  /**
   * The helper named like the controller ("admin/users" has {@code Admin::UsersHelper}).
   */
  @Nullable
  public RailsHelper getOwnHelper() {
    return RailsHelper.fromQualifiedName(myModule, getQualifiedName());
  }

  /**
   * The route declarations that name this controller.
   */
  @NotNull
  public List<PsiElement> getRoutes() {
    return RoutesParser.getInstance(myModule).getElementsForControllerFqn(myClass.getFQNWithNesting());
  }

  /**
   * {@code test/controllers/admin/users_controller_test.rb} (or {@code test/functional} of older
   * applications) with its {@code Admin::UsersControllerTest}.
   */
  @Nullable
  public RClass getFunctionalTestClass() {
    final RailsApp app = getApp();
    return getTestClass(app.getFunctionalTestsRoot(), app.getPaths().findFiles(RailsPath.APP_CONTROLLERS),
                        getFile().getNameWithoutExtension(), StringUtil.notNullize(myClass.getName()));
  }

  /**
   * A test of the controller among the unit tests ({@code test/unit}).
   */
  @Nullable
  public RClass getUnitTestClass() {
    final RailsApp app = getApp();
    return getTestClass(app.getUnitTestsRoot(), app.getPaths().findFiles(RailsPath.APP_CONTROLLERS),
                        getFile().getNameWithoutExtension(), StringUtil.notNullize(myClass.getName()));
  }

  @Nullable
  public RailsRSpecControllerTest getSpecTest() {
    return RailsRSpecControllerTest.fromController(this);
  }

  /**
   * {@code spec/views/admin/users}.
   */
  @Nullable
  public VirtualFile getViewsSpecsFolder() {
    final VirtualFile root = getApp().getSpecTestsViewsRoot();
    // The qualified name is used as a relative path, e.g. "admin/users".
    return root == null ? null : root.findFileByRelativePath(getQualifiedName());
  }

  /**
   * {@code spec/requests/admin/users_spec.rb}.
   */
  @Nullable
  public VirtualFile getRequestSpec() {
    final VirtualFile root = getApp().getSpecTestsRequestsRoot();
    return root == null ? null : root.findFileByRelativePath(getQualifiedName() + "_spec.rb");
  }

  /**
   * {@code spec/routing/admin/users_routing_spec.rb}.
   */
  @Nullable
  public VirtualFile getRoutingSpec() {
    final VirtualFile root = getApp().getSpecTestsRoutingRoot();
    return root == null ? null : root.findFileByRelativePath(getQualifiedName() + "_routing_spec.rb");
  }
}
