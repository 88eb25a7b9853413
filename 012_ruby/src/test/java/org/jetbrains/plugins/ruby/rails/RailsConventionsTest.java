/*
 * Builds a small Rails application on disk with a namespaced controller, two views, a helper and a
 * model, then opens it as a project. It gives the project a Ruby module whose content root is the
 * application folder and attaches a Rails facet configured by the record at the end. It then
 * checks that the naming conventions lead from the controller class to its name, file, views
 * folder and helper module, and that files outside those folders are not matched. The facet must
 * be added before RailsApp and RailsPaths are asked. The project is closed in the finally block
 * even when an assertion fails.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.HelpersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** From a controller to its views and helper in a Rails application the test writes, by paths and names. */
class RailsConventionsTest {
  @Test
  void controllerViewsAndHelperAreFoundByPathsAndNames(@TempDir Path dir) throws IOException {
    // The application sits in the subfolder "shop" while the project opens on dir, so the Rails
    // root that RailsApp reports must be this subfolder and not the project folder.
    Path app = dir.resolve("shop");
    write(app.resolve("app/controllers/admin/users_controller.rb"), "class Admin::UsersController < ApplicationController\nend\n");
    write(app.resolve("app/views/admin/users/index.html.erb"), "<h1>Users</h1>\n");
    write(app.resolve("app/views/admin/users/_form.html.erb"), "<form></form>\n");
    write(app.resolve("app/helpers/admin/users_helper.rb"), "module Admin::UsersHelper\nend\n");
    write(app.resolve("app/models/user.rb"), "class User < ApplicationRecord\nend\n");

    // The application is booted before the project opens, because the getInstance calls below need
    // its services.
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    try {
      Module module = ModuleManager.getInstance(project).newModule(app.resolve("shop.iml").toString(), "RUBY_MODULE");
      VirtualFile root = LocalFileSystem.getInstance().findFileByNioFile(app);
      ModuleRootManager.getInstance(module).addContentRoot(root);
      // Checked before the facet is added, so the later assertTrue shows that the facet alone
      // turns Rails support on.
      assertFalse(RailsFacetUtil.hasRailsSupport(module));
      // The facet gets no type and no underlying facet; its configuration uses the same root
      // VirtualFile as the content root.
      FacetManager.getInstance(module).addFacet(new Facet<>(null, module, "Rails", new Configuration(root), null));

      assertTrue(RailsFacetUtil.hasRailsSupport(module));
      RailsApp railsApp = RailsApp.fromModule(module);
      assertNotNull(railsApp);
      assertEquals(root, railsApp.getRailsApplicationRoot());

      // the controller's class gives its name, its file and the folder of its views
      RailsPaths paths = RailsPaths.getInstance(module);
      // The namespace becomes a folder, and the class name loses its "Controller" suffix and is
      // lowercased: "Admin::UsersController" gives "admin/users".
      String controllerName = ControllersConventions.getControllerNameByClassName("Admin::UsersController", module);
      assertEquals("admin/users", controllerName);
      // Only the bare class is passed, so the file name has no folder: "users_controller.rb".
      assertEquals("users_controller.rb", ControllersConventions.getControllerFileName("UsersController", module));
      // Looks up "admin/users_controller.rb" under app/controllers; get(0) fails the test if
      // nothing is found.
      VirtualFile controllerFile = paths.findFiles("app/controllers", controllerName + "_controller.rb").get(0);
      // Taken from the file, the name is only its base "users", without the admin namespace.
      assertEquals("users", ControllersConventions.getControllerName(controllerFile));

      VirtualFile viewsFolder = paths.findFiles("app/views", controllerName).get(0);
      assertEquals("admin/users", paths.getRelativePath("app/views", viewsFolder.getUrl()));
      // The views' parent app/views/admin maps to app/controllers/admin, the folder that holds the
      // controller file.
      assertEquals(controllerFile.getParent().getUrl(), ControllersConventions.getControllerCorrespondingDir(viewsFolder.getParent().getUrl(), module));
      // app/models has no counterpart among the controller folders, so the result is null.
      assertNull(ControllersConventions.getControllerCorrespondingDir(root.findFileByRelativePath("app/models").getUrl(), module));

      // its views: "index" is a view, "_form" a partial
      List<String> names = List.of(viewsFolder.getChildren()).stream().map(VirtualFile::getName).sorted().toList();
      assertEquals(List.of("_form.html.erb", "index.html.erb"), names);
      assertEquals("index", ViewsConventions.getActionMethodNameByView(viewsFolder.findChild("index.html.erb")));
      // Every part after the first dot is an extension: "index.html.erb" gives html and erb.
      assertEquals(List.of("html", "erb"), ViewsConventions.getViewExtensions("admin/users/index.html.erb"));
      assertEquals("admin/users/index", ViewsConventions.getViewOrLayoutNameByFileName("admin/users/index.html.erb"));
      // Only the last segment's leading underscore marks a partial; the "_users" folder in the
      // next line does not.
      assertTrue(ViewsConventions.isPartialViewName("admin/users/_form"));
      assertFalse(ViewsConventions.isPartialViewName("admin/_users/index"));

      // its helper
      String helperModule = HelpersConventions.getHelperModuleNameByHelperName(controllerName, module);
      // "admin/users" becomes the module "Admin::UsersHelper"; its file name in the next line
      // keeps only "users_helper.rb".
      assertEquals("Admin::UsersHelper", helperModule);
      assertEquals("users_helper.rb", HelpersConventions.getHelperFileNameByHelperModuleName(helperModule, module));
      assertTrue(HelpersConventions.isHelperFile(root.findFileByRelativePath("app/helpers/admin/users_helper.rb"), module));
      assertFalse(HelpersConventions.isHelperFile(root.findFileByRelativePath("app/models/user.rb"), module));
    }
    finally {
      ProjectManager.getInstance().closeProject(project);
    }
  }

  /**
   * Creates any missing parent folders first, so each path can be written in a single call.
   */
  private static void write(Path file, String text) throws IOException {
    Files.createDirectories(file.getParent());
    Files.writeString(file, text);
  }

  /** A Rails facet configured for an application root. */
  private record Configuration(VirtualFile root) implements BaseRailsFacetConfiguration {
    /**
     * Always reports itself initialized, so the facet can be used as soon as it is added.
     */
    @Override
    public boolean isInitialized() {
      return true;
    }

    @Override
    public @NotNull String getRailsApplicationRootPath() {
      return root.getPath();
    }

    @Override
    public @NotNull String getRailsApplicationRootUrl() {
      return root.getUrl();
    }

    @Override
    public @NotNull StandardRailsPaths getStaticPaths() {
      // A new StandardRailsPaths is built from the root URL on each call.
      return new StandardRailsPaths(root.getUrl());
    }
  }
}
