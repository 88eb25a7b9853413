/*
 * Collects, into a caller-supplied map from PSI element to new name, the renames that Rails naming
 * conventions tie to a renamed controller or model: classes, helper modules, test and spec files,
 * view and view-spec folders, layouts, assets, route calls and instance variables. The public
 * entry points renameControllerStuff and renameModelStuff only add entries to the map and rename
 * nothing themselves. The model path reuses the controller path with the pluralized model name.
 * Every file rename goes through addIfNameIfValid, which drops a new file name when a sibling with
 * that name already exists, and a later put for the same element overwrites an earlier one.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.rails.nameConventions.HelpersConventions;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecControllerTest;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecHelperTest;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecModelTest;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RailsRenameUtil {

  private RailsRenameUtil() {
  }

  /**
   * Find the rest of all items from the rails convention system that can be renamed too
   *
   * @param controller        controller to rename
   * @param newControllerName new controller name
   * @param allRenames        map with pairs PsiElement->NewName
   */
  public static void renameControllerStuff(RailsController controller, String newControllerName, Map<PsiElement, String> allRenames) {
    // Runs first, so the route call is already in the map even when the method returns at the
    // class-name check below; renameRouteVariables also moves that entry in front of whatever the
    // map held before.
    renameRouteVariables(controller, newControllerName, allRenames);
    final RClass controllerClass = controller.getRClass();
    final String controllerName = controller.getName();
    final String newControllerClassName = ControllersConventions.getControllerClassName(newControllerName, controller.getModule());
    // When no class name can be derived from the new controller name, nothing beyond the route
    // call is added.
    if (newControllerClassName == null) return;

    allRenames.put(controllerClass, newControllerClassName);

    final Module module = controller.getModule();
    // Both file names come from the new class name; the name without extension is the base for the
    // test and spec names below, which append "_test.rb" or "_spec.rb".
    final String newControllerFileNameWOExtension = ControllersConventions.getControllerFileNameWithoutExtension(newControllerClassName, module);
    final String newControllerFileName = ControllersConventions.getControllerFileName(newControllerClassName, module);
    addIfNameIfValid(newControllerFileName, controller.getPsiFile(), allRenames);

    final RailsHelper helper = controller.getOwnHelper();
    if (helper != null) {
      // The helper module name comes from the new controller name, and the helper file name is
      // then derived from that module name.
      final String newHelperModuleName = HelpersConventions.getHelperModuleNameByHelperName(newControllerName, module);
      final RModule helperModule = helper.getRModule();
      allRenames.put(helperModule, newHelperModuleName);
      final RFile helperFile = helper.getPsiFile();
      if (helperFile != null) {
        final String newHelperFileName = HelpersConventions.getHelperFileNameByHelperModuleName(newHelperModuleName, module);
        addIfNameIfValid(newHelperFileName, helperFile, allRenames);
      }
    }
    for (VirtualFile folder : controller.getViewsFolders()) {
      // Each views folder is resolved to a PsiDirectory through the controller class's PsiManager;
      // folders with no directory are skipped, and the others are renamed to the new controller
      // name exactly as passed in.
      final PsiDirectory viewsFolder = controllerClass.getManager().findDirectory(folder);
      if (viewsFolder != null) {
        allRenames.put(viewsFolder, newControllerName);
      }
    }
    final RClass functionalTestClass = controller.getFunctionalTestClass();
    if (functionalTestClass != null) {
      final PsiFile functionalTestFile = functionalTestClass.getContainingFile();
      // Functional and unit tests share one pattern: the file becomes the new controller file base
      // plus "_test.rb" and the class becomes the new controller class name plus "Test".
      final String newFunctionalTestFileName = newControllerFileNameWOExtension + "_test.rb";
      addIfNameIfValid(newFunctionalTestFileName, functionalTestFile, allRenames);
      allRenames.put(functionalTestClass, newControllerClassName + "Test");
    }

    final RClass unitTestClass = controller.getUnitTestClass();
    if (unitTestClass != null) {
      final PsiFile unitTestFile = unitTestClass.getContainingFile();
      final String newUnitTestFileName = newControllerFileNameWOExtension + "_test.rb";
      addIfNameIfValid(newUnitTestFileName, unitTestFile, allRenames);
      allRenames.put(unitTestClass, newControllerClassName + "Test");
    }
    final RailsRSpecControllerTest specTest = controller.getSpecTest();
    if (specTest != null) {
      final PsiFile controllerSpecTestFile = specTest.getPsiFile();
      assert controllerSpecTestFile != null : "Controller Spec test file cannot be null";
      final String newSpecTestFileName = newControllerFileNameWOExtension + "_spec.rb";
      addIfNameIfValid(newSpecTestFileName, controllerSpecTestFile, allRenames);
    }
    renameRspecRequests(controller, newControllerName, allRenames);
    renameRspecRouting(controller, newControllerName, allRenames);

    if (helper != null) {
      final RClass helperTestClass = helper.getUnitTest();
      if (helperTestClass != null) {
        final PsiFile helperTestFile = helperTestClass.getContainingFile();
        // The helper test file name is built from the new controller name, while the helper test
        // class takes the new helper module name plus "Test".
        final String newHelperTestFileName = HelpersConventions.getHelperFileNameWithoutExtensionByHelperName(newControllerName) + "_test.rb";
        addIfNameIfValid(newHelperTestFileName, helperTestFile, allRenames);
        final String newHelperTestName = HelpersConventions.getHelperModuleNameByHelperName(newControllerName, module);
        allRenames.put(helperTestClass, newHelperTestName + "Test");
      }
      final RailsRSpecHelperTest helperSpecTest = helper.getSpecTest();
      if (helperSpecTest != null) {
        final PsiFile helperSpecTestFile = helperSpecTest.getPsiFile();
        assert helperSpecTestFile != null : "Helper Spec test file cannot be null";
        final String newHelperSpecTestFileName = HelpersConventions.getHelperFileNameWithoutExtensionByHelperName(newControllerName) + "_spec.rb";
        addIfNameIfValid(newHelperSpecTestFileName, helperSpecTestFile, allRenames);
      }
    }
    final VirtualFile viewSpecsFolder = controller.getViewsSpecsFolder();
    if (viewSpecsFolder != null) {
      final PsiDirectory viewSpecsDirectory = controller.getPsiFile().getManager().findDirectory(viewSpecsFolder);
      if (viewSpecsDirectory != null) {
        allRenames.put(viewSpecsDirectory, newControllerName);
      }
    }
    final List<? extends RailsLayout> layouts = controller.getAllLayouts();
    for (RailsLayout layout : layouts) {
      // Only layouts whose name equals the old controller name are renamed.
      if (controllerName.equals(layout.getName())) {
        final PsiFile layoutFile = layout.getPsiFile();

        if (layoutFile != null) {
          // Keeps everything after the old controller name, so "posts.html.erb" with old name
          // "posts" and new name "articles" becomes "articles.html.erb"; the substring assumes the
          // file name starts with the old name.
          addIfNameIfValid(newControllerName + layoutFile.getName().substring(controllerName.length()), layoutFile, allRenames);
        }
      }
    }
    renameAssets(controller, newControllerName, allRenames);
  }

  /**
   * Renames the controller's request spec to the new controller name plus "_spec.rb", only when
   * the spec exists and resolves to a PsiFile.
   */
  private static void renameRspecRequests(RailsController controller, String newControllerName, Map<PsiElement, String> allRenames) {
    final VirtualFile requestSpec = controller.getRequestSpec();
    if (requestSpec != null) {
      final String newSpecTestFileName = newControllerName + "_spec.rb";
      final PsiFile psiFile = controller.getRClass().getManager().findFile(requestSpec);
      if (psiFile != null) {
        addIfNameIfValid(newSpecTestFileName, psiFile, allRenames);
      }
    }
  }

  /**
   * Same as the request spec, but the routing spec's new name ends in "_routing_spec.rb".
   */
  private static void renameRspecRouting(RailsController controller, String newControllerName, Map<PsiElement, String> allRenames) {
    final VirtualFile routing = controller.getRoutingSpec();
    if (routing != null) {
      final String newSpecTestFileName = newControllerName + "_routing_spec.rb";
      final PsiFile psiFile = controller.getRClass().getManager().findFile(routing);
      if (psiFile != null) {
        addIfNameIfValid(newSpecTestFileName, psiFile, allRenames);
      }
    }
  }

  /**
   * Adds psiFile with newName only when newName is non-null and the file's directory has no child
   * of that name yet, so a taken target name leaves the file unscheduled without any error. The
   * asserts require the file to be backed by a virtual file that has a parent directory.
   */
  private static void addIfNameIfValid(@Nullable String newName, @NotNull PsiFile psiFile, Map<PsiElement, String> allRenames) {
    PsiFile file;
    if (newName != null) {
      file = psiFile;
      VirtualFile vFile = file.getVirtualFile();
      assert vFile != null;
      VirtualFile parent = vFile.getParent();
      assert parent != null;
      if (parent.findChild(newName) == null) {
        allRenames.put(psiFile, newName);
      }
    }
  }

  /**
   * Renames the model's fixture, unit test and spec files first; then, if the model has a
   * controller, runs the whole controller rename under the pluralized new model name and renames
   * the controller's matching instance variables.
   */
  public static void renameModelStuff(RailsModel model, String newModelName, Map<PsiElement, String> allRenames) {
    renameModelFixtures(model, newModelName, allRenames);
    renameModelUnitTest(model, newModelName, allRenames);
    renameModelRspecTests(model, newModelName, allRenames);
    RailsController controller = model.getController();
    if (controller != null) {
      renameRelatedController(model, newModelName, allRenames);
      renameInstanceVariablesInController(controller, newModelName, allRenames);
    }
  }

  /**
   * The spec file keeps its current extension: the underscored new model name, then "_spec.", then
   * the old extension.
   */
  private static void renameModelRspecTests(RailsModel model, String newModelName, Map<PsiElement, String> allRenames) {
    RailsRSpecModelTest test = model.getSpecTest();
    if (test != null) {
      VirtualFile virtualFile = test.getFile();
      String extension = virtualFile.getExtension();
      PsiFile psiFile = model.getRClass().getManager().findFile(virtualFile);
      if (psiFile != null) {
        String suffix = "_spec." + extension;
        addIfNameIfValid(NamingConventions.toUnderscoreCase(newModelName, model.getModule()) + suffix, psiFile, allRenames);
      }
    }
  }

  /**
   * Looks only for the first reference to the controller class inside the app's routes files and
   * schedules its nearest enclosing RCall to take the new controller name. The map is emptied and
   * refilled so that this entry is inserted before all earlier ones; with an insertion-ordered map
   * such as LinkedHashMap it is iterated first. The module must belong to a Rails app, as the
   * assert requires.
   */
  private static void renameRouteVariables(RailsController controller, String newControllerName, Map<PsiElement, String> allRenames) {
    RailsApp app = RailsApp.fromModule(controller.getModule());
    assert app != null;
    GlobalSearchScope scope = GlobalSearchScope.filesScope(app.getProject(), app.getRoutesFiles().allFiles().collect(Collectors.toList()));
    PsiReference ref = ReferencesSearch.search(controller.getRClass(), scope).findFirst();
    if (ref == null) return;
    PsiElement elementToRename = PsiTreeUtil.getParentOfType(ref.getElement(), RCall.class);
    if (elementToRename == null) return;
    final Map<PsiElement, String> temp = new LinkedHashMap<>();
    temp.putAll(allRenames);
    allRenames.clear();
    allRenames.put(elementToRename, newControllerName);
    allRenames.putAll(temp);
  }

  /**
   * Scans each app/assets root one directory level down, matching entries whose name before the
   * first dot equals the underscored old controller name. A matching file keeps everything from
   * its first dot, so "posts.css.scss" becomes the underscored new name plus ".css.scss"; a
   * matching directory gets the bare underscored new name.
   */
  private static void renameAssets(RailsController controller, String newControllerName, Map<PsiElement, String> allRenames) {
    final String newName = NamingConventions.toUnderscoreCase(newControllerName, controller.getModule());
    final String oldName = NamingConventions.toUnderscoreCase(controller.getName(), controller.getModule());
    final RailsApp railsApp = controller.getApp();
    for (VirtualFile assetsRoot : railsApp.getPaths().findFiles("app/assets")) {
      PsiManager psiManager = controller.getRClass().getManager();
      for (VirtualFile asset : assetsRoot.getChildren()) {
        if (asset.isDirectory()) {
          for (VirtualFile file : asset.getChildren()) {
            final String fileName = file.getName();
            final String assetName = getAssetNameWithoutExtension(fileName);
            if (assetName.equals(oldName)) {
              final String extension = getAssetExtension(fileName);
              // findFile yields null for a directory, which sends directories to the findDirectory
              // branch.
              final PsiFile psiFile = psiManager.findFile(file);
              if (psiFile != null) {
                allRenames.put(psiFile, newName + extension);
              } else {
                final PsiDirectory psiDirectory = psiManager.findDirectory(file);
                if (psiDirectory != null) {
                  allRenames.put(psiDirectory, newName);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * The model's controller is renamed as if its new name were the pluralized new model name, which
   * pulls in every controller-related rename above.
   */
  private static void renameRelatedController(RailsModel model, String newModelName, Map<PsiElement, String> allRenames) {
    final RailsController controller = model.getController();
    final InflectorService inflectorService = InflectorService.getInstance(model.getModule());
    final String newPluralModelName = inflectorService.pluralize(newModelName);
    renameControllerStuff(controller, newPluralModelName, allRenames);
  }

  /**
   * Renames the controller's instance-variable symbols that refer to the model, comparing each
   * name with the old controller name as the plural form and its singularized form.
   */
  private static void renameInstanceVariablesInController(@NotNull RailsController controller, String newModelName, Map<PsiElement, String> allRenames) {
    final RClass rClass = controller.getRClass();
    final String pluralName = controller.getName();
    final InflectorService inflector = InflectorService.getInstance(controller.getModule());
    final String singularName = inflector.singularize(pluralName);
    assert singularName != null : "Null as a singular for [" + pluralName + "]";
    final String newPluralName = inflector.pluralize(newModelName);

    final Symbol controllerSymbol = SymbolUtil.getSymbolByContainer(rClass);
    if (controllerSymbol != null) {
      final List<Symbol> children = Symbol.getSymbolsByFilter(controllerSymbol, Symbol.Filter.byType(Type.INSTANCE_FIELD), rClass);
      for (Symbol child : children) {
        String newName = null;
        final PsiElement psiElement = child.getPsiElement();
        //noinspection NonConstantStringShouldBeStringBuffer
        final String varName = child.getName();
        // Checks run in order, exact singular, exact plural, ends with singular, ends with plural,
        // and the first hit wins. With controller "posts" and singular "post", a variable "post"
        // becomes the underscored new model name, while "current_post" ends with "post" and has
        // every "post" in it replaced by that name. Variables matching none of the four keep their
        // names.
        if (psiElement != null && varName != null) {
          if (varName.equals(singularName)) {
            newName = inflector.underscore(newModelName);
          } else if (varName.equals(pluralName) && newPluralName != null) {
            newName = inflector.underscore(newPluralName);
          } else if (varName.endsWith(singularName)) {
            newName = varName.replace(singularName, inflector.underscore(newModelName));
          } else if (varName.endsWith(pluralName)) {
            newName = varName.replace(pluralName, inflector.underscore(newPluralName));
          }

          if (newName != null) {
            allRenames.put(psiElement, newName);
          }
        }
      }
    }
  }

  /**
   * Returns the name up to the first dot, or the whole name without a dot: "posts.css.scss" gives
   * "posts".
   */
  private static String getAssetNameWithoutExtension(String fileName) {
    final int index = fileName.indexOf('.');
    if (index < 0) {
      return fileName;
    }
    return fileName.substring(0, index);
  }

  /**
   * Returns the name from the first dot on, dot included, or an empty string without a dot:
   * "posts.css.scss" gives ".css.scss".
   */
  private static String getAssetExtension(String fileName) {
    final int index = fileName.indexOf('.');
    if (index < 0) {
      return "";
    }
    return fileName.substring(index);
  }

  /**
   * The test file becomes the underscored new model name plus "_test.rb"; the test class becomes
   * the new name plus "Test", but only when its file is backed by a valid virtual file.
   */
  private static void renameModelUnitTest(RailsModel model, String newName, Map<PsiElement, String> renames) {
    final RClass unitTestClass = model.getUnitTestClass();
    if (unitTestClass != null) {
      PsiFile file = unitTestClass.getContainingFile();
      addIfNameIfValid(NamingConventions.toUnderscoreCase(newName, model.getModule()) + "_test.rb", file, renames);
      VirtualFile virtualFile = file.getVirtualFile();
      if (virtualFile != null && virtualFile.isValid()) {
        renames.put(unitTestClass, newName + "Test");
      }
    }
  }

  /**
   * The fixture file becomes the underscored plural of the new model name with the old extension,
   * e.g. plural "Posts" underscored plus ".yml"; nothing is added when the fixture file, its
   * PsiFile or the plural is missing.
   */
  private static void renameModelFixtures(RailsModel model, String newName, Map<PsiElement, String> renames) {
    VirtualFile fixtureFile = model.getFixtureUnitTestFile();
    if (fixtureFile == null) {
      return;
    }

    final InflectorService inflector = InflectorService.getInstance(model.getModule());
    final PsiManager psiManager = model.getRClass().getManager();
    final PsiFile psiFile = psiManager.findFile(fixtureFile);

    if (psiFile == null) {
      return;
    }

    final String pluralized = inflector.pluralize(newName);
    final String fixtureSuffix = "." + fixtureFile.getExtension();

    if (pluralized != null) {
      addIfNameIfValid(inflector.underscore(pluralized) + fixtureSuffix, psiFile, renames);
    }
  }
}
