/*
 * Adds a reference-inspection policy and Rails project helpers on top of the bare argument
 * definition. inspectReference first asks inspectionEnabledFor whether the argument is simple
 * enough to check. If it is, it resolves the argument through an overridable hook and warns when
 * nothing is found; if not, it classifies the argument as probably acceptable, not applicable or
 * ignored. The static helpers find standard Rails directories for the context's module, walk the
 * files under a root, build completion items and locate PSI files by a slash-separated relative
 * path.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.ParamDefResolveVisitor;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

public class ParamDefBase extends ParamDef {

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {

    final RPsiElement element = context.getArgumentElement();

    // The order matters: a simple argument is always resolved, and only other arguments fall
    // through to the ParamDefResolveVisitor checks. Probably-acceptable is tested before
    // composite, and anything matching neither is ignored.
    if (inspectionEnabledFor(context)) {
      if (resolveReferenceForInspectionHook(context) == null) {
        return warningInspection(context, element);
      }
      return InspectionResult.createOkResult(element);
    } else if (ParamDefResolveVisitor.isProbablyAcceptable(element)) {
      return InspectionResult.createProbablyAcceptibleResult(element);
    } else if (ParamDefResolveVisitor.isCompositeElement(element)) {
      // Composite arguments are reported as not applicable, naming String and Symbol as the
      // expected kinds.
      return InspectionResult.createNotApplicableResult(element, "String", "Symbol");
    }
    return InspectionResult.createIgnoredResult(element);
  }

  @Nullable
  protected PsiElement resolveReferenceForInspectionHook(@NotNull RubyCallArgumentContext context) {
    return this.resolveReference(context);
  }

  /**
   * Overridable so a subclass can produce its own warning when a simple argument does not resolve.
   */
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    return InspectionResult.createDefaultWarningResult(element);
  }

  /**
   * By default only arguments that ParamDefResolveVisitor deems simple are resolved and checked.
   */
  protected boolean inspectionEnabledFor(RubyCallArgumentContext context) {
    return ParamDefResolveVisitor.isSimple(context.getArgumentElement());
  }

  /**
   * ParamDefs' auxiliary methods
   */

  @NotNull
  protected List<VirtualFile> viewRoots(@NotNull RubyCallArgumentContext context) {
    // With no module the result is an empty list rather than null, so callers can iterate it
    // directly; the helpers below follow the same rule.
    final Module module = context.getModule();
    return module != null ? RailsPaths.getInstance(module).findFiles("app/views") : Collections.emptyList();
  }

  @Nullable
  protected static RailsApp railsApp(RubyCallArgumentContext context) {
    final Module module = context.getModule();
    // Null when the context has no module.
    return module != null ? RailsApp.fromModule(module) : null;
  }

  @NotNull
  protected static List<VirtualFile> controllerRoots(@NotNull RubyCallArgumentContext context) {
    final Module module = context.getModule();
    return module != null ? RailsPaths.getInstance(module).findFiles("app/controllers") : Collections.emptyList();
  }

  @NotNull
  protected static List<VirtualFile> modelRoots(@NotNull RubyCallArgumentContext context) {
    final Module module = context.getModule();
    return module != null ? RailsPaths.getInstance(module).findFiles("app/models") : Collections.emptyList();
  }

  @NotNull
  protected static String elementText(@NotNull RubyCallArgumentContext context) {
    // A null element text becomes an empty string.
    return StringUtil.notNullize(RubyPsiUtilCore.getElementText(context.getArgumentElement()));
  }

  protected static void processFiles(@Nullable Project project, @Nullable VirtualFile root, @NotNull Consumer<VirtualFile> virtualFileConsumer) {
    // Does nothing when either root or project is null.
    if (root == null || project == null) return;
    final ProjectRootManager instance = ProjectRootManager.getInstance(project);
    final ProjectFileIndex fileIndex = instance.getFileIndex();
    fileIndex.iterateContentUnderDirectory(root, virtualFile -> {
      // Checked for each visited entry so a long walk can be cancelled; directories are skipped,
      // and returning true keeps the walk going.
      ProgressManager.checkCanceled();
      if (!virtualFile.isDirectory()) {
        virtualFileConsumer.consume(virtualFile);
      }
      return true;
    });
  }

  /**
   * Joins the names of the directories between root and the file, outermost first, without
   * separators and without the file's own name. For root/a/b/x.rb the loop inserts b, then a,
   * giving ab; a file directly under root gives an empty string. The file must lie below root.
   */
  public static String relativePath(VirtualFile root, VirtualFile file) {
    StringBuilder s = new StringBuilder();
    while (!Comparing.equal(file.getParent(), root)) {
      s.insert(0, file.getParent().getName());
      file = file.getParent();
    }
    return s.toString();
  }

  @Nullable
  public static LookupElement createLookupItem(RubyCallArgumentContext context, String value, Icon icon) {
    // A plain string item with no type text.
    return createTypedLookupItem(context, value, null, LookupItemType.String, icon);
  }

  @Contract("_, null, _, _ -> null; _, !null, _, _ -> !null;")
  public static LookupElement createLookupItem(RubyCallArgumentContext context, String value, LookupItemType itemType, Icon icon) {
    return createTypedLookupItem(context, value, null, itemType, icon);
  }

  @Contract("_, null, _, _, _ -> null; _, !null, _, _, _ -> !null;")
  public static LookupElement createTypedLookupItem(RubyCallArgumentContext context, String value, @Nullable String typeText, LookupItemType itemType, Icon icon) {
    // A null value gives a null item, as the contracts state; otherwise the item is tied to the
    // argument element.
    return value != null ? ParamDefImplUtil.createSimpleLookupItem(value, typeText, itemType, context.getArgumentElement(), icon) : null;
  }

  @Nullable
  public static PsiFile findPsiFile(RubyCallArgumentContext context, VirtualFile file) {
    // A null file gives null.
    return ObjectUtils.doIfNotNull(file, PsiManager.getInstance(context.getProject())::findFile);
  }

  @Nullable
  public static PsiFile findPsiFileUnder(RubyCallArgumentContext context, VirtualFile root, String name) {
    if (root == null) return null;
    VirtualFile file = root;
    // Each "/"-separated component is looked up as a child in turn. For layouts/app.html.erb that
    // means root, then layouts, then app.html.erb, and a missing step returns null.
    String[] components = name.split("/");
    for (String s : components) {
      file = file.findChild(s);
      if (file == null) return null;
    }
    return findPsiFile(context, file);
  }

  @NotNull
  public static List<VirtualFile> railsStdPathsFiles(@NotNull RubyCallArgumentContext context, @NotNull String methodName) {
    final Module module = context.getModule();
    if (module == null) return Collections.emptyList();
    final RailsPaths paths = RailsPaths.getInstance(module);
    switch (methodName) {
      case "getJavascriptsRootURL":
        return paths.findFiles("public/javascripts");
      case "getStylesheetsRootURL":
        return paths.findFiles("public/stylesheets");
      case "getAppAssetsRootURL":
        return paths.findFiles("app/assets");
      case "getImagesRootURL":
        return paths.findFiles("public", "images");
      case "getPublicRootURL":
        return paths.findFiles("public");
      default:
        return Collections.emptyList();
    }
  }
}
