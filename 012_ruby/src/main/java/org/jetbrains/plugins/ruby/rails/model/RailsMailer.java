/*
 * Wraps a Ruby class as a Rails mailer when its name ends in "Mailer" and its symbol inherits from
 * RailsFqns.ACTION_MAILER_BASE. Instances can be built from a class element, a file, an
 * underscored qualified name or a views folder URL. fromViewsFolder goes through
 * fromQualifiedName, which goes through fromClass, so the same class check guards that chain. View
 * folders are derived by underscoring the class's nested FQN under app/views. Layout folders sit
 * under app/views/layouts, narrowed by the enclosing namespace's path when there is one.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RailsMailer extends RailsViewOwner {

  private RailsMailer(@NotNull final Module module, @NotNull RClass aClass) {
    super(module, aClass);
  }

  @NotNull
  @Override
  public String getQualifiedName() {
    // Converted with the module's naming conventions, so the result is the underscored form of the
    // nested full path.
    return NamingConventions.toUnderscoreCase(getFqnWithNesting().getFullPath(), myModule);
  }

  @Override
  public boolean isAbstract() {
    // True only when the wrapped class's nested FQN is the mailer base FQN itself.
    return getFqnWithNesting().equals(RailsFqns.ACTION_MAILER_BASE);
  }

  @Nullable
  public static RailsMailer fromClass(@Nullable RClass clazz) {
    // A null class, or a class outside any module, returns null before isMailerClass runs, which
    // needs a non-null class.
    final @Nullable Module module = ObjectUtils.doIfNotNull(clazz, ModuleUtilCore::findModuleForPsiElement);
    if (module == null) return null;
    return isMailerClass(clazz) ? new RailsMailer(module, clazz) : null;
  }

  @Nullable
  @Deprecated
  public static RailsMailer fromFile(@NotNull final PsiFile psiFile) {
    return fromFile(
      ModuleUtilCore.findModuleForPsiElement(psiFile),
      RubyPsiUtil.getVirtualFileFromElement(psiFile)
    );
  }

  @Nullable
  @Deprecated
  public static RailsMailer fromFile(@Nullable Module module, @Nullable VirtualFile virtualFile) {
    if (module == null || virtualFile == null) {
      return null;
    }

    final PsiFile file = PsiManager.getInstance(module.getProject()).findFile(virtualFile);
    if (!(file instanceof RFile)) {
      return null;
    }

    // Takes the first class in the file that passes the mailer check; any other classes in the
    // same file are ignored.
    final RClass clazz = ContainerUtil.find(RContainerUtil.getAllClasses((RFile)file), candidate -> isMailerClass(candidate));
    if (clazz == null) {
      return null;
    }

    return new RailsMailer(module, clazz);
  }

  @Nullable
  public static RailsMailer fromQualifiedName(@Nullable final Module module, @NotNull final String fullQualifiedName) {
    final RailsApp app = RailsApp.fromModule(module);
    if (app == null) return null;

    // The project prefix is added before camel-casing, and the FQN lookup is limited to class
    // types.
    final String mailerName = app.appendProjectPrefix(fullQualifiedName);

    final FQN fqn = FQN.of(NamingConventions.toCamelCase(mailerName, module));

    final RContainer aClass =
      RubyFQNUtil.findContainerByFQN(module.getProject(), SymbolUtil.getClassTypes(), fqn, null);

    // A container that is not an RClass is cast to null, and fromClass then returns null.
    return fromClass(ObjectUtils.tryCast(aClass, RClass.class));
  }

  @Nullable
  public static RailsMailer fromViewsFolder(@Nullable Module module, @Nullable String viewsFolderUrl) {
    if (module == null || viewsFolderUrl == null) {
      return null;
    }

    final RailsPaths paths = RailsPaths.getInstance(module);
    // Null when the folder is not under app/views; otherwise the relative path is resolved as an
    // underscored qualified name.
    final String mailerRelativePath = paths.getRelativePath("app/views", viewsFolderUrl);
    if (mailerRelativePath == null) {
      return null;
    }

    return fromQualifiedName(module, mailerRelativePath);
  }

  @NotNull
  @Override
  public List<String> getViewsFolderUrls() {
    final String pathToViews = NamingConventions.toUnderscoreCase(myClass.getFQNWithNesting().getFullPath(), myModule);
    // A blank path returns no URLs rather than the app/views root itself.
    if (pathToViews.isBlank()) {
      return Collections.emptyList();
    }
    return RailsPaths.getInstance(myModule).getUrls("app/views", pathToViews);
  }

  private static boolean isMailerClass(@NotNull RClass clazz) {
    final String name = clazz.getName();
    // The name check runs before symbol resolution: "UserMailer" goes on to the inheritance check,
    // while "Notifier" is rejected even if it inherits from the mailer base.
    if (name == null || !name.endsWith("Mailer")) {
      return false;
    }

    final Symbol symbol = SymbolUtil.getSymbolByContainer(clazz, null);
    if (symbol == null) {
      return false;
    }
    return SymbolHierarchy.isInheritor(symbol, RailsFqns.ACTION_MAILER_BASE, null);
  }

  @NotNull
  public List<VirtualFile> getTemplatesFolders() {
    // Unlike getViewsFolderUrls, this returns the folders found on disk rather than URLs.
    return RailsPaths.getInstance(myModule).findFiles(
      "app/views",
      NamingConventions.toUnderscoreCase(getFqnWithNesting().getFullPath(), myModule)
      );
  }

  @NotNull
  @Override
  public List<String> getLayoutsFolderUrls() {
    final FQN parentFqn = myClass.getFQNWithNesting().getCallerFQN();
    // A valid enclosing FQN is underscored into a layouts subfolder; FQN.INVALID gives null.
    final String pathToParent = parentFqn != FQN.INVALID ? NamingConventions.toUnderscoreCase(parentFqn.getFullPath(), myModule) : null;
    // A null or empty parent path falls back to the plain layouts folder.
    if (StringUtil.isEmpty(pathToParent)) {
      return RailsPaths.getInstance(myModule).getUrls("app/views", "layouts");
    }
    else {
      return RailsPaths.getInstance(myModule).getUrls("app/views", "layouts", pathToParent);
    }
  }

  @NotNull
  @Override
  public String getName() {
    // The name comes from the file, not from the class.
    return getFile().getNameWithoutExtension();
  }

  @NotNull
  private FQN getFqnWithNesting() {
    return getRClass().getFQNWithNesting();
  }

  public static boolean isActionMailerClass(@Nullable Symbol symbol) {
    // Null-safe, and unlike isMailerClass it skips the "Mailer" name check and tests inheritance
    // alone.
    return symbol != null && SymbolHierarchy.isInheritor(symbol, RailsFqns.ACTION_MAILER_BASE, null);
  }
}
