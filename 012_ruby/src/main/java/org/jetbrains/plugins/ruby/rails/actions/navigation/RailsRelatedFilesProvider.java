/*
 * Builds the Rails entries of the Go to Related popup for the element at the caret: model,
 * controller or mailer, helper, views, layouts, schema and routes. Each lookup walks the
 * registered RailsNavigateFromProvider extensions in order. The single-item lookups stop at the
 * first usable answer, while views and layouts gather results from every provider. Every entry is
 * a RailsGotoRelatedItem whose mnemonic, 1 through 7, ties it to one group, and which can open a
 * folder as well as a file or element.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.icons.AllIcons;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.navigation.GotoRelatedProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.refactoring.actions.BaseRefactoringAction;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerTemplate;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;

/**
 * Registered as a GotoRelatedProvider, so the platform calls getItems with the data context of the
 * editor that asked for related items.
 */
public final class RailsRelatedFilesProvider extends GotoRelatedProvider {
  @Override
  public @NotNull List<? extends GotoRelatedItem> getItems(@NotNull DataContext dataContext) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    // For a multi-language file the template-language PSI file is used, and the later "!= file"
    // checks compare providers' results against this same object.
    PsiFile file = PsiUtilCore.getTemplateLanguageFile(CommonDataKeys.PSI_FILE.getData(dataContext));
    if (editor == null || file == null) {
      return Collections.emptyList();
    }

    // Without a PSI element at the caret no provider can be asked, so an empty list is returned
    // rather than a partial one.
    PsiElement element = BaseRefactoringAction.getElementAtCaret(editor, file);
    if (element == null) {
      return Collections.emptyList();
    }

    List<GotoRelatedItem> items = new ArrayList<>();

    // The append order below sets the order of groups in the popup, and addIfNotNull silently
    // drops any group that found nothing.
    ContainerUtil.addIfNotNull(items, getModelRelatedItem(file, element));
    ContainerUtil.addIfNotNull(items, getViewOwnerRelatedItem(file, element));
    ContainerUtil.addIfNotNull(items, getHelperRelatedItem(file, element));
    items.addAll(getViewsRelatedItems(file, element));
    items.addAll(getLayoutsRelatedItems(element));
    ContainerUtil.addIfNotNull(items, getSchemaRelatedItem(element));
    ContainerUtil.addIfNotNull(items, getRoutesRelatedItem(element));

    return Collections.unmodifiableList(items);
  }

  /**
   * Returns the first model from any provider that lives in a different file than the current one.
   * A model declared in the current file is skipped rather than ending the search, so a later
   * provider may still supply one.
   */
  private static @Nullable GotoRelatedItem getModelRelatedItem(@NotNull PsiFile file, @NotNull PsiElement element) {
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      RailsModel model = provider.modelBy(element);
      if (model != null && model.getPsiFile() != file) {
        return new RailsGotoRelatedItem(model.getRClass(),
                                        RBundle.message("ruby.rails.gotoRelated.model.group"),
                                        RailsIcons.RAILS_MODEL_ICON,
                                        1);
      }
    }
    return null;
  }

  private static @Nullable GotoRelatedItem getViewOwnerRelatedItem(@NotNull PsiFile file, @NotNull PsiElement element) {
    // A mailer template is checked before the providers and wins outright, but a template whose
    // method is null falls through to the provider loop.
    RailsMailerTemplate template = RailsMailerTemplate.fromFile(file);
    if (template != null && template.getMethod() != null) {
      return new RailsGotoRelatedItem(template.getMethod(),
                                      RBundle.message("ruby.rails.gotoRelated.mailer.group"),
                                      RubyIcons.Rails.Mailer,
                                      2);
    }

    // For each provider the action is asked for before the owner, so a controller method is
    // preferred to its class when both are known.
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      RailsAction action = provider.viewOwnerActionBy(element);
      if (action != null && action.getViewOwner().getPsiFile() != file) {
        return new RailsGotoRelatedItem(action.getMethod(),
                                        RBundle.message("ruby.rails.gotoRelated.controller.group"),
                                        AllIcons.Nodes.Controller,
                                        2);
      }

      RailsViewOwner owner = provider.viewOwnerBy(element);
      if (owner != null && owner.getPsiFile() != file) {
        // Only RailsMailer owners get the mailer group and icon; every other owner is shown as a
        // controller. Both use mnemonic 2 because at most one of them is ever returned.
        return owner instanceof RailsMailer ?
               new RailsGotoRelatedItem(owner.getRClass(),
                                        RBundle.message("ruby.rails.gotoRelated.mailer.group"),
                                        RubyIcons.Rails.Mailer,
                                        2) :
               new RailsGotoRelatedItem(owner.getRClass(),
                                        RBundle.message("ruby.rails.gotoRelated.controller.group"),
                                        AllIcons.Nodes.Controller,
                                        2);
      }
    }
    return null;
  }

  private static @Nullable GotoRelatedItem getHelperRelatedItem(@NotNull PsiFile file, @NotNull PsiElement element) {
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      RailsHelper helper = provider.helperBy(element);
      // The icon comes from the helper module itself with flags 0, unlike the fixed icons of the
      // other groups.
      if (helper != null && helper.getPsiFile() != file) {
        return new RailsGotoRelatedItem(helper.getRModule(),
                                        RBundle.message("ruby.rails.gotoRelated.helper.group"),
                                        helper.getRModule().getIcon(0),
                                        3);
      }
    }
    return null;
  }

  /**
   * Collects view files and view folders from all providers. Exactly one view other than the
   * current file gives a direct link to it. With zero or several views, one entry per views folder
   * is listed instead, and the individual files are not shown.
   */
  private static @NotNull List<? extends GotoRelatedItem> getViewsRelatedItems(@NotNull PsiFile file, @NotNull PsiElement element) {
    VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
    PsiManager psiManager = element.getManager();

    List<PsiFile> views = new ArrayList<>();
    List<PsiDirectory> viewsDirectories = new ArrayList<>();
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      // Views without a PSI file are dropped by mapNotNull, and the current file is excluded so a
      // view never links to itself.
      for (PsiFile viewFile : ContainerUtil.mapNotNull(provider.viewsBy(element, false), RailsBaseView::getPsiFile)) {
        if (viewFile != file) {
          views.add(viewFile);
        }
      }

      // Folder URLs that do not resolve to a virtual file, or whose file is not a PSI directory,
      // are skipped.
      for (VirtualFile folder : ContainerUtil.mapNotNull(provider.viewsFolderUrlsBy(element), virtualFileManager::findFileByUrl)) {
        ContainerUtil.addIfNotNull(viewsDirectories, psiManager.findDirectory(folder));
      }
    }

    if (views.size() == 1) {
      PsiFile viewFile = views.get(0);
      return List.of(new RailsGotoRelatedItem(viewFile,
                                              RBundle.message("ruby.rails.gotoRelated.view.group"),
                                              viewFile.getIcon(0),
                                              4));
    }

    // The module and its Rails app home are needed only for folder labels, yet if either is
    // missing no folder entries are returned at all.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) {
      return Collections.emptyList();
    }

    VirtualFile root = RailsFacetUtil.getRailsAppHomeDir(module);
    if (root == null) {
      return Collections.emptyList();
    }

    List<GotoRelatedItem> items = new ArrayList<>();
    for (PsiDirectory directory : viewsDirectories) {
      String name = RBundle.message("ruby.rails.gotoRelated.views.group");
      // With one folder the label is just its name, for example "(users)"; with several it is the
      // path relative to the app home, for example "(app/views/users)", so same-named folders stay
      // distinct.
      String containerName = String.format("(%s)",
                                           viewsDirectories.size() == 1 ? directory.getName() :
                                           VfsUtilCore.getRelativePath(directory.getVirtualFile(), root));
      Icon icon = directory.getIcon(0);
      // Only the first folder entry gets mnemonic 4; the rest get -1, so the shortcut key is not
      // repeated.
      int mnemonic = items.isEmpty() ? 4 : -1;
      items.add(new RailsGotoRelatedItem(directory, name, containerName, icon, mnemonic));
    }

    return items;
  }

  /**
   * Same scheme as the views lookup, with layout files, layout folders and mnemonic 5.
   */
  private static @NotNull List<? extends GotoRelatedItem> getLayoutsRelatedItems(@NotNull PsiElement element) {
    VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
    PsiManager psiManager = element.getManager();

    List<PsiFile> layouts = new ArrayList<>();
    List<PsiDirectory> layoutsDirectories = new ArrayList<>();
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      // Unlike views, layouts are not filtered against the current file, so a layout can be
      // offered while it is itself open.
      layouts.addAll(ContainerUtil.mapNotNull(provider.layoutsBy(element), RailsBaseView::getPsiFile));
      for (VirtualFile folder : ContainerUtil.mapNotNull(provider.layoutsFolderUrlsBy(element), virtualFileManager::findFileByUrl)) {
        ContainerUtil.addIfNotNull(layoutsDirectories, psiManager.findDirectory(folder));
      }
    }

    if (layouts.size() == 1) {
      PsiFile layoutFile = layouts.get(0);
      return List.of(new RailsGotoRelatedItem(layoutFile,
                                              RBundle.message("ruby.rails.gotoRelated.layout.group"),
                                              layoutFile.getIcon(0),
                                              5));
    }

    // As with views, a missing module or app home hides the folder entries even when folders were
    // found.
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module == null) {
      return Collections.emptyList();
    }

    VirtualFile root = RailsFacetUtil.getRailsAppHomeDir(module);
    if (root == null) {
      return Collections.emptyList();
    }

    List<GotoRelatedItem> items = new ArrayList<>();
    for (PsiDirectory directory : layoutsDirectories) {
      String name = RBundle.message("ruby.rails.gotoRelated.layouts.group");
      String containerName = String.format("(%s)",
                                           layoutsDirectories.size() == 1 ? directory.getName() :
                                           VfsUtilCore.getRelativePath(directory.getVirtualFile(), root));
      Icon icon = directory.getIcon(0);
      int mnemonic = items.isEmpty() ? 5 : -1;
      items.add(new RailsGotoRelatedItem(directory, name, containerName, icon, mnemonic));
    }

    return items;
  }

  /**
   * Takes the first schema element any provider returns; there is no current-file check here.
   */
  private static @Nullable GotoRelatedItem getSchemaRelatedItem(@NotNull PsiElement element) {
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      PsiElement schemaElement = provider.schemaBy(element);
      if (schemaElement != null) {
        return new RailsGotoRelatedItem(schemaElement,
                                        RBundle.message("ruby.rails.gotoRelated.schema.group"),
                                        AllIcons.Nodes.DataSchema,
                                        6);
      }
    }
    return null;
  }

  /**
   * Takes the first routes element any provider returns, with mnemonic 7, making it the last
   * group.
   */
  private static @Nullable GotoRelatedItem getRoutesRelatedItem(@NotNull PsiElement element) {
    for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
      PsiElement routesElement = provider.routesBy(element);
      if (routesElement != null) {
        return new RailsGotoRelatedItem(routesElement,
                                        RBundle.message("ruby.rails.gotoRelated.routes.group"),
                                        RailsIcons.RAILS_ROUTES_ICON,
                                        7);
      }
    }
    return null;
  }

  /**
   * Keeps its own list text, container label and icon, and reports them through the custom getters
   * that GotoRelatedItem exposes for display.
   */
  public static final class RailsGotoRelatedItem extends GotoRelatedItem {
    private final @NotNull @NlsContexts.ListItem String myName;
    private final @Nullable @Nls String myContainerName;
    private final @Nullable Icon myIcon;

    public RailsGotoRelatedItem(@NotNull PsiElement element,
                                @NotNull @NlsContexts.ListItem String name,
                                @Nullable @Nls String containerName,
                                @Nullable Icon icon,
                                int mnemonic) {
      // Every item is given the same group title here, while the per-kind text passed as name is
      // what the list row shows.
      super(element, RBundle.message("ruby.rails.gotoRelated.application.title"), mnemonic);
      myName = name;
      myContainerName = containerName;
      myIcon = icon;
    }

    public RailsGotoRelatedItem(@NotNull PsiElement element, @NotNull @NlsContexts.ListItem String name, @Nullable Icon icon, int mnemonic) {
      // Used for single files and elements, which need no container label.
      this(element, name, null, icon, mnemonic);
    }

    @Override
    public void navigate() {
      PsiElement element = getElement();
      // A directory that can be navigated is opened directly with focus requested; any other
      // element, or a directory that cannot navigate, uses the default navigation.
      if (element instanceof PsiDirectory && ((PsiDirectory)element).canNavigate()) {
        ((PsiDirectory)element).navigate(true);
        return;
      }

      super.navigate();
    }

    @Override
    public @Nullable @Nls String getCustomContainerName() {
      return myContainerName;
    }

    @Override
    public @NotNull @NlsContexts.ListItem String getCustomName() {
      return myName;
    }

    @Override
    public @Nullable Icon getCustomIcon() {
      return myIcon;
    }
  }
}
