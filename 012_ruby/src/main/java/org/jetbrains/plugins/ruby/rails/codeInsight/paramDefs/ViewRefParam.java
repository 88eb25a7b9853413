/*
 * Supplies completion, resolution, rename and missing-view warnings for a call argument that names
 * a Rails view. Roots come from the optional root dependency when it yields a file-system item,
 * otherwise from the inherited default view roots. Within each root, folder prefixes come from the
 * controller or mailer ancestry of the file holding the call, or else from that file's own folder.
 * Completion and resolution scan the direct children of those folders, then hand every file from
 * the inherited root walk to the same matcher, and file names beginning with an underscore never
 * become view names.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.CreateNamedFileFix;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsClassItem;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.rails.model.RailsPartialView;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public class ViewRefParam extends ParamDefBase {
  /**
   * When set and its value is a file-system item, that item's file is the only root searched; any
   * other value falls back to the default roots.
   */
  @Nullable private final ParamDependency<? extends PsiElement> rootDependency;

  public ViewRefParam() {
    this(null);
  }

  public ViewRefParam(@Nullable ParamDependency<? extends PsiElement> rootDependency) {
    this.rootDependency = rootDependency;
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    // Each root is handled on its own, so one file can be offered twice, e.g. root app/views with
    // prefix users gives "index" from the prefix pass and "users/index" from the full walk.
    for (VirtualFile root : getViewRoots(context)) {
      FileTypeManager fileTypeManager = FileTypeManager.getInstance();
      BiConsumer<VirtualFile, VirtualFile> processor = (folder, file) -> {
        String viewPath = buildViewPath(folder, file);
        // A null path (underscore-prefixed name) or an empty one is dropped, and the filter sees
        // the unquoted path.
        if (StringUtil.isEmpty(viewPath) || !lookupStringFilter.test(viewPath)) return;
        elementsConsumer.consume(createLookupItem(context, quoteNameIfSymbol(context, viewPath), LookupItemType.String,
                                                  fileTypeManager.getFileTypeByFile(file).getIcon()));
      };

      processViewPrefixes(context, root, viewPrefix -> {
        VirtualFile folder = root.findFileByRelativePath(viewPrefix);
        // A prefix relative to the root may point at nothing or at a plain file, so it is checked
        // before listing children.
        if (folder == null || !folder.isDirectory()) return;
        processRelativeViewFiles(folder, file -> processor.accept(folder, file));
      });
      processAllViewFiles(context.getProject(), root, file -> processor.accept(root, file));
    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // getOnlyItem yields null unless exactly one file matched, so an ambiguous view name resolves
    // to nothing here.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }

  @NotNull
  @Override
  public List<? extends PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    List<PsiElement> elements = new ArrayList<>();
    String viewPathWithExtensions = getViewPath(context);
    String viewPath = ViewsConventions.getViewOrLayoutNameByFileName(viewPathWithExtensions);
    List<String> viewExtensions = ViewsConventions.getViewExtensions(viewPathWithExtensions);
    for (VirtualFile root : getViewRoots(context)) {
      List<PsiElement> foundElements = new ArrayList<>();
      BiConsumer<VirtualFile, VirtualFile> consumer = (folder, file) -> {
        String candidateViewPath = buildViewPath(folder, file);
        List<String> candidateViewExtensions = ViewsConventions.getViewExtensions(file.getName());
        // A path with a slash must equal the candidate's root-relative path; a bare name may also
        // match just the candidate's last segment, so "show" finds "users/show" during the full
        // walk. The requested extensions must be a leading run of the candidate's, so an empty
        // requested list accepts any candidate.
        if ((viewPath.equals(candidateViewPath) || 
             (!isFullyQualifiedViewPath(viewPath) && viewPath.equals(VfsUtil.extractFileName(candidateViewPath)))) &&
            ContainerUtil.startsWith(candidateViewExtensions, viewExtensions)) {
          ContainerUtil.addIfNotNull(foundElements, findPsiFile(context, file));
        }
      };

      // A path with a slash is already relative to the root, so owner folders are not consulted
      // for it.
      if (!isFullyQualifiedViewPath(viewPath)) {
        processViewPrefixes(context, root, viewPrefix -> {
          VirtualFile folder = root.findFileByRelativePath(viewPrefix);
          if (folder == null || !folder.isDirectory()) return;
          processRelativeViewFiles(folder, file -> consumer.accept(folder, file));
        });
      }
      // The full walk is a per-root fallback, run only when the prefix folders of this root
      // produced no match.
      if (foundElements.isEmpty()) {
        processAllViewFiles(context.getProject(), root, file -> consumer.accept(root, file));
      }

      elements.addAll(foundElements);
    }
    return elements;
  }

  @Nullable
  @Override
  public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    String oldViewPath = getViewPath(context);
    List<String> oldViewExtensions = ViewsConventions.getViewExtensions(oldViewPath);
    // Keeps the old folder part and extensions: old "users/show.html.erb" with extensions html and
    // erb and new name "display.html.erb" gives "users/display.html.erb"; a bare old name keeps no
    // folder.
    String newRelativePath = isFullyQualifiedViewPath(oldViewPath) ? oldViewPath.substring(0, oldViewPath.lastIndexOf("/") + 1) : "";
    String newExtensions = (!oldViewExtensions.isEmpty() ? "." : "") + String.join(".", oldViewExtensions);
    String newViewName = getViewName(newName);
    // A new name starting with an underscore yields no view name, so null is returned instead of a
    // new text.
    if (newViewName == null) return null;
    return newRelativePath + newViewName + newExtensions;
  }

  @Override
  public InspectionResult warningInspection(final RubyCallArgumentContext rubyCallArgumentContext, final RPsiElement rPsiElement) {
    final String warning =
      RBundle.message("inspection.paramdef.view.warning", ParamDef.getTextPresentationForPsiElement(rPsiElement));

    return buildWarningInspection(rubyCallArgumentContext, rPsiElement, warning);
  }

  @Nullable
  protected String buildViewPath(@NotNull VirtualFile root, @NotNull VirtualFile file) {
    // A file directly in the root gets an empty relative path, giving "/show", which the trim
    // turns into "show"; a parent outside the root gives null and only the name is used.
    String relativePath = VfsUtilCore.getRelativePath(file.getParent(), root);
    String viewName = getViewName(file.getName());
    if (viewName == null) return null;
    return StringUtil.trimStart(relativePath != null ? relativePath + "/" + viewName : viewName, "/");
  }

  @NotNull
  protected InspectionResult buildWarningInspection(@NotNull RubyCallArgumentContext context,
                                                    @NotNull RPsiElement element,
                                                    @NotNull @InspectionMessage String warning) {
    List<VirtualFile> roots = getViewRoots(context);
    // Without roots there is no folder to create the file in, so the warning carries no fixes.
    if (roots.isEmpty()) return InspectionResult.createWarningResult(element, warning);
    String viewPath = getViewPath(context);
    String filename = getFileName(viewPath);
    if (StringUtil.isEmpty(filename)) return InspectionResult.createWarningResult(element, warning);

    List<String> candidateFolders = new ArrayList<>();
    // A qualified path names its own folder, e.g. "admin/users/edit" gives candidate
    // "admin/users"; a bare name takes every owner or local-folder prefix from every root.
    if (isFullyQualifiedViewPath(viewPath)) {
      candidateFolders.add(StringUtil.trimStart(StringUtil.substringBeforeLast(viewPath, "/"), "/"));
    } else {
      for (VirtualFile root : roots) {
        processViewPrefixes(context, root, viewPrefix -> {
          ProgressManager.checkCanceled();
          candidateFolders.add(viewPrefix);
        });
      }
    }

    List<LocalQuickFix> fixes = new ArrayList<>();
    // One create-file fix is offered for each candidate that exists as a directory under each
    // root, with html.erb as the default extension stored under the given key.
    for (String candidate : candidateFolders) {
      for (VirtualFile root : roots) {
        VirtualFile folder = root.findFileByRelativePath(candidate);
        if (folder == null || !folder.isDirectory()) continue;
        fixes.add(new CreateNamedFileFix(filename, folder, "Ruby.ViewRefParam.DefaultExtension", "html.erb", "View"));
      }
    }

    return InspectionResult.createWarningResultWithFixes(element, warning, fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
  }

  @Nullable
  @Override
  protected PsiElement resolveReferenceForInspectionHook(@NotNull RubyCallArgumentContext context) {
    // Unlike resolveReference, the first of several matches counts, so an ambiguous name is
    // treated as resolved by the inspection.
    return ContainerUtil.getFirstItem(multiResolve(context));
  }

  @NotNull
  protected String getFileName(@NotNull String viewPath) {
    // When no file name can be extracted, the whole path is used.
    return ObjectUtils.coalesce(VfsUtil.extractFileName(viewPath), viewPath);
  }

  @Nullable
  protected String getViewName(@NotNull String filePath) {
    String fileName = ObjectUtils.coalesce(VfsUtil.extractFileName(filePath), filePath);
    // Cuts at the first dot, so "users/_form.html.erb" gives "_form" and then null, while
    // "show.html.erb" gives "show"; a name without a dot is kept whole.
    String name = ObjectUtils.coalesce(StringUtil.substringBefore(fileName, "."), fileName);
    return name.startsWith("_") ? null : name;
  }

  @NotNull
  protected String getViewPath(@NotNull RubyCallArgumentContext context) {
    // A leading slash is dropped, so "/users/show" is handled as "users/show" and still counts as
    // qualified.
    return StringUtil.trimStart(elementText(context), "/");
  }

  protected void processViewPrefixes(@NotNull RubyCallArgumentContext context,
                                     @NotNull VirtualFile root,
                                     @NotNull Consumer<? super String> consumer) {
    VirtualFile containingFile = RubyPsiUtil.getVirtualFileFromElement(context.getArgumentElement());
    // Without a backing virtual file there is no owner or folder, so no prefix is reported.
    if (containingFile == null) return;

    Module module = context.getModule();
    // Ancestors of the owner class of the containing file; any missing step in the chain yields an
    // empty list and only the local-folder fallback remains.
    List<ResolveAncestor> ancestors = Optional
      .ofNullable(getRailsViewOwnerFromFile(module, containingFile))
      .map(RailsClassItem::getRClass)
      .map(SymbolUtil::getSymbolByContainer)
      .map(symbol -> SymbolHierarchy.getAncestorsCaching(symbol, null))
      .orElse(Collections.emptyList());
    boolean prefixFound = false;

    // Each ancestor that is a non-abstract controller or mailer contributes its views folders that
    // lie under this root, as root-relative prefixes.
    for (ResolveAncestor ancestor : ancestors) {
      PsiElement element = ancestor.getSymbol().getPsiElement();
      if (!(element instanceof RClass)) continue;
      RailsViewOwner viewOwner = getRailsViewOwnerFromClass((RClass)element);
      if (viewOwner == null || viewOwner.isAbstract()) continue;
      for (VirtualFile viewsFolder : viewOwner.getViewsFolders()) {
        if (!VfsUtilCore.isAncestor(root, viewsFolder, false)) continue;
        String prefix = VfsUtilCore.getRelativePath(viewsFolder, root);
        if (prefix != null) {
          consumer.consume(prefix);
          prefixFound = true;
        }
      }
    }

    VirtualFile parent = containingFile.getParent();
    // The containing file's own folder is used only when no ancestor supplied a prefix, so a view
    // in users/ still completes its siblings.
    if (!prefixFound && parent != null && VfsUtilCore.isAncestor(root, parent, false)) {
      String prefix = VfsUtilCore.getRelativePath(parent, root);
      if (prefix != null) {
        consumer.consume(prefix);
      }
    }
  }

  @NotNull
  private List<VirtualFile> getViewRoots(@NotNull RubyCallArgumentContext context) {
    if (rootDependency != null) {
      PsiElement candidate = rootDependency.getValue(context);
      if (candidate instanceof PsiFileSystemItem) {
        // An item without a virtual file gives an empty list, so nothing is searched rather than
        // falling back.
        return ContainerUtil.createMaybeSingletonList(((PsiFileSystemItem)candidate).getVirtualFile());
      }
    }
    return viewRoots(context);
  }

  @Nullable
  private static RailsBaseView getRailsViewFromFile(@Nullable Module module, @NotNull VirtualFile file) {
    // Tried in order: full view, layout, then partial.
    RailsView view = RailsView.fromFile(file, module);
    if (view != null) return view;
    RailsLayout layout = RailsLayout.fromFile(file, module);
    if (layout != null) return layout;
    return RailsPartialView.fromFile(file, module);
  }

  @Nullable
  private static RailsViewOwner getRailsViewOwnerFromClass(@NotNull RClass rClass) {
    RailsController controller = RailsController.fromClass(rClass);
    if (controller != null) return controller;
    return RailsMailer.fromClass(rClass);
  }

  @Nullable
  private static RailsViewOwner getRailsViewOwnerFromFile(@Nullable Module module, @NotNull VirtualFile file) {
    RailsBaseView view = getRailsViewFromFile(module, file);
    // An owner known through the view wins; otherwise the file itself is tried as a controller and
    // then as a mailer.
    if (view != null && view.getViewOwner() != null) return view.getViewOwner();
    RailsController controller = RailsController.fromFile(module, file);
    if (controller != null) return controller;
    return RailsMailer.fromFile(module, file);
  }

  private static boolean isFullyQualifiedViewPath(@NotNull String viewPath) {
    // Any slash counts, wherever it sits in the path.
    return viewPath.contains("/");
  }

  private static void processAllViewFiles(@NotNull Project project,
                                          @NotNull VirtualFile root,
                                          @NotNull Consumer<? super VirtualFile> consumer) {
    processFiles(project, root, consumer::consume);
  }

  private static void processRelativeViewFiles(@NotNull VirtualFile root, @NotNull Consumer<? super VirtualFile> consumer) {
    // Only direct children are visited, with a cancellation check before each one.
    for (VirtualFile file : root.getChildren()) {
      ProgressManager.checkCanceled();
      consumer.consume(file);
    }
  }


  // A symbol argument cannot hold a slash, so nested view paths get quoted
  @NotNull
  private static String quoteNameIfSymbol(@NotNull RubyCallArgumentContext context, @NotNull String name) {
    // For a symbol argument, "users/index" becomes "'users/index'", while "index" stays unquoted.
    return context.getArgumentElement() instanceof RSymbol && name.indexOf('/') != -1 ? "'" + name + "'" : name;
  }
}
