/*
 * Models a Rails helper module, tied to the module's PSI and the file that defines it. One factory
 * checks a given module against the helper conventions. Another scans a file under the app's
 * helper folders for the first top-level module whose short name ends in Helper, and a third asks
 * the app to look a helper up by qualified name. The qualified name is derived once from the
 * module's nested path and cached, and the related controller, mailer, spec and unit test are
 * resolved from it or from the file on demand.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.nameConventions.HelpersConventions;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecHelperTest;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RailsHelper extends RailsFileItem {
  private String myFullQualifiedName;
  private final RModule myRModule;

  private RailsHelper(Module module, @NotNull RModule rModule) {
    // Throws NullPointerException when the module has no backing virtual file, so callers must
    // pass modules that live in a file.
    super(Objects.requireNonNull(RubyPsiUtil.getVirtualFileFromElement(rModule)), module);
    myRModule = rModule;
  }

  @Nullable
  public static RailsHelper fromModule(RModule rModule) {
    Module module = ModuleUtilCore.findModuleForPsiElement(rModule);
    // Modules outside any IDE module, or in modules without Rails support, are never treated as
    // helpers.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return null;
    }

    if (!HelpersConventions.isHelperModule(module, rModule)) {
      return null;
    }
    return new RailsHelper(module, rModule);
  }

  @Nullable
  public static RailsHelper fromFile(PsiFile file) {
    VirtualFile vFile = file.getVirtualFile();
    return vFile == null ? null : fromFile(ModuleUtilCore.findModuleForPsiElement(file), vFile);
  }

  @Nullable
  public static RailsHelper fromFile(Module module, VirtualFile file){
    RailsApp app = RailsApp.fromModule(module);
    if (app == null) return null;

    // Only Ruby PSI files qualify, and the file must also sit under one of the app's helper
    // folders.
    if (PsiManager.getInstance(module.getProject()).findFile(file) instanceof RFile psiFile) {

      if (!VfsUtilCore.isUnderFiles(file, app.getPaths().findFiles("app/helpers"))) {
        return null;
      }

      // This is a mutable copy because engines append more modules. flatMap reads the list before
      // addAll changes it, so only one extra nesting level is added, such as a helper module
      // inside an engine's namespace module.
      List<RModule> containers = new ArrayList<RModule>(RContainerUtil.getTopLevelModules(psiFile));
      if (app.isEngine()) {
        containers.addAll(ContainerUtil.flatMap(containers, RContainerUtil::getTopLevelModules));
      }

      for (final RModule container : containers) {
        final FQN fqn = container.getFQN();
        // The first module whose short name ends in Helper wins, and modules with an invalid FQN
        // are skipped.
        if (fqn != FQN.INVALID && fqn.getShortName().endsWith("Helper")) {
          return new RailsHelper(module, container);
        }
      }
    }

    return null;
  }

  @Nullable
  public static RailsHelper fromQualifiedName(Module module, String qualifiedName) {
    RailsApp app = RailsApp.fromModule(module);
    if (app == null) return null;

    return app.findHelper(qualifiedName);
  }

  @NotNull
  public RModule getRModule() {
    return myRModule;
  }

  public String getName() {
    final String shortName = HelpersConventions.getHelperNameByFileName(getFile().getName());
    // Relies on the file name following the helper naming convention; otherwise the assertion
    // fails when assertions are enabled.
    assert shortName != null;
    return shortName;
  }

  public String getModuleName() {
    return NamingConventions.toCamelCase(getQualifiedName(), ModuleUtilCore.findModuleForPsiElement(myRModule)) + "Helper";
  }

  public String getQualifiedName() {
    // Computed on first use and then kept; a null result is recomputed on later calls.
    if (myFullQualifiedName == null) {
      myFullQualifiedName = determineQualifiedName();
    }
    return myFullQualifiedName;
  }

  @Override
  public RFile getPsiFile() {
    final PsiFile file = super.getPsiFile();
    // Narrows the result to Ruby files, so any other PSI, or none, gives null.
    return file instanceof RFile ? (RFile)file : null;
  }

  private String determineQualifiedName() {
    final String fullPath = myRModule.getFQNWithNesting().getFullPath();
    return HelpersConventions.getHelperNameByModuleName(fullPath, myModule);

  }

  @Nullable
  public RailsRSpecHelperTest getSpecTest() {
    return RailsRSpecHelperTest.fromHelper(this);
  }

  @Nullable
  public RailsController getController() {
    return RailsController.fromQualifiedName(myModule, getQualifiedName());
  }

  @Nullable
  public RailsMailer getMailer() {
    return RailsMailer.fromQualifiedName(myModule, getQualifiedName());
  }

  @Nullable
  public RailsViewOwner getViewOwner() {
    // A controller with the same qualified name takes precedence over a mailer.
    return ObjectUtils.coalesce(getController(), getMailer());
  }

  @Nullable
  public RClass getUnitTest() {
    final RailsApp app = getApp();
    // The test is sought as the file's base name plus _test.rb, mirrored from the helper folders
    // into the unit-test helpers root. If getModuleName gives UsersHelper, the class
    // UsersHelperTest is expected.
    return getTestClass(app.getUTestsHelpersRoot(), app.getPaths().findFiles("app/helpers"), getFile().getNameWithoutExtension(), getModuleName());
  }
}
