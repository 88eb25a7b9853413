/*
 * Builds Rails gutter markers that link controllers and mailers to their views, and offers a
 * marker that creates a view when an action has none. All markers are computed in the slow pass:
 * each eligible leaf token is mapped to its nearest enclosing class or method. A controller or
 * mailer class gets a folder marker pointing at its existing views directories. An action or
 * mailer method gets a marker listing its view files; if none resolve, it gets a create-view
 * marker instead. The private handler and tooltip classes share the same target list and supply
 * only the popup title and the one/few/many tooltip texts.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.daemon;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiFileSystemItemNavigationTarget;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsFileItem;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerMethod;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwnerAction;
import org.jetbrains.plugins.ruby.rails.templates.RailsCreateViewFileDialog;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyGutterIconNavigationHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineMarkerProviderDescriptor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyNamedTargetLineMarkerTooltipSupplier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.templates.RubyCreateFileFromTemplateDialog;

/**
 * Displays line markers allowing to navigate from controllers and mailers to their views,
 * or to create a view for an action that has none.
 */
public final class RailsControllerViewLineMarkerProvider extends RubyLineMarkerProviderDescriptor {

    @Override
    public void collectSlowLineMarkers(@NotNull final List<? extends PsiElement> elements,
                                       @NotNull final Collection<? super LineMarkerInfo<?>> result) {
        // Only leaf elements are kept, so each marker sits on a single token rather than on a
        // whole class or method body; the further eligibility test decides which tokens qualify.
        List<PsiElement> leaves = ContainerUtil.filter(elements, element -> element instanceof LeafPsiElement &&
                                                                            canHoldRubyLineMarker(element));
        for (PsiElement element : leaves) {
            // The nearest container wins, so a leaf inside a method body resolves to that method,
            // never to the surrounding class; leaves outside any class or method produce nothing.
            RContainer container = PsiTreeUtil.getParentOfType(element, RClass.class, RMethod.class);
            if (container instanceof RClass) {
                ContainerUtil.addIfNotNull(result, getClassLineMarker((RClass)container, element));
            } else if (container instanceof RMethod) {
                ContainerUtil.addIfNotNull(result, getMethodLineMarker((RMethod)container, element));
            }
        }
    }

    @Override
    public @Nullable LineMarkerInfo<?> getLineMarkerInfo(@NotNull final PsiElement element) {
        // Returns nothing in the fast pass because every marker here needs model lookups and is
        // produced in collectSlowLineMarkers instead.
        return null;
    }

    @Override
    public @Nullable String getName() {
        return RBundle.message("rails.lineMarker.gutter.controller.view");
    }

    @Override
    public @NotNull Icon getIcon() {
        return RubyIcons.Rails.AnyType_12x12;
    }

    private static @Nullable LineMarkerInfo<?> getClassLineMarker(final @NotNull RClass clazz,
                                                                  final @NotNull PsiElement element) {
        // A class is tried as a controller first and as a mailer only if that fails; when neither
        // matches, the class gets no marker.
        final RailsViewOwner viewOwner = ObjectUtils.coalesce(RailsController.fromClass(clazz),
                                                              RailsMailer.fromClass(clazz));
        if (viewOwner == null) return null;

        // Each views folder is resolved to a PSI directory, and mapMulti drops folders for which
        // findDirectory yields null, so targets holds only existing directories.
        final List<? extends NavigationTarget> targets =
                viewOwner.getViewsFolders()
                         .stream()
                         .<NavigationTarget>mapMulti((folder, consumer) -> {
                             final NavigationTarget target =
                                     ObjectUtils.doIfNotNull(clazz.getManager().findDirectory(folder),
                                                             PsiFileSystemItemNavigationTarget::new);
                             if (target != null) consumer.accept(target);
                         })
                         .toList();
        // If none of the owner's views folders exist yet, there is nothing to navigate to and no
        // marker is shown.
        if (targets.isEmpty()) return null;

        final var navigationHandler = new MyClassNavigationHandler(targets);
        final Supplier<String> tooltipSupplier = new MyClassTooltipSupplier(targets);

        // The same supplier feeds both the hover tooltip and the marker's accessible name, so both
        // always show the same text.
        return new LineMarkerInfo<>(element, element.getTextRange(),
                                    RubyIcons.Rails.Folder_14x14,
                                    ignored -> tooltipSupplier.get(), navigationHandler,
                                    GutterIconRenderer.Alignment.RIGHT, tooltipSupplier);
    }

    /**
     * Reached only from getMethodLineMarker when no view file resolves; returns null when there is
     * no Rails app or root, when the method already issues its own response call, when it is
     * neither an action nor a mailer method, or when the owner has no views folder URL.
     */
    private static @Nullable LineMarkerInfo<?> getCreateViewLineMarker(final @NotNull RMethod method,
                                                                       final @NotNull PsiElement element) {
        final Project project = method.getProject();

        final RailsApp app = RailsApp.fromPsiElement(method);
        if (app == null) return null;
        final VirtualFile root = app.getRailsApplicationRoot();
        if (root == null) return null;

        // A Ref is used because the anonymous visitor cannot assign a local variable; the visitor
        // walks the whole method body, including nested calls.
        final Ref<Boolean> contentHandledRef = Ref.create(Boolean.FALSE);
        method.accept(new RubyRecursiveElementVisitor() {
            @Override
            public void visitRCall(final @NotNull RCall call) {
                // Any head, render, redirect_back or redirect_to call anywhere in the method means
                // the action sets its response explicitly, so offering an implicit view file would
                // be misleading.
                if (RubyPsiUtil.isCallWithCommand(call, "head", "render", "redirect_back", "redirect_to")) {
                    contentHandledRef.set(Boolean.TRUE);
                }
            }
        });
        // One such call anywhere in the body is enough to suppress the marker, even if it sits in
        // a branch that rarely runs.
        if (contentHandledRef.get()) return null;

        // As with classes, controller actions take priority over mailer methods.
        final RailsViewOwnerAction action =
                ObjectUtils.coalesce(RailsAction.fromMethod(method),
                                     RailsMailerMethod.fromMethod(method));
        if (action == null) return null;

        // Only the first views folder URL is used as the target directory, even if the owner
        // declares several.
        final String prefix = ContainerUtil.getFirstItem(action.getViewOwner().getViewsFolderUrls());
        if (prefix == null) return null;
        final String filename =
                "%s/%s".formatted(FileUtil.getRelativePath(root.getUrl(), prefix, '/'), action.getName());

        final RubyCreateFileFromTemplateDialog.Builder builder =
                RailsCreateViewFileDialog.builder(project, filename);
        // The default template is read once, when the marker is built, so a later change to this
        // project property is not seen until markers are recomputed.
        final String selectedTemplate =
                PropertiesComponent.getInstance(project).getValue("RailsCreateViewFileDialog.DEFAULT_TEMPLATE");

        // A new file creator is made on each click, rooted at the Rails application root, so
        // created files land relative to the path computed above.
        final var navigationHandler = (GutterIconNavigationHandler<PsiElement>)(event, psi) -> {
            final CreateFileFromTemplateDialog.FileCreator<? extends PsiFile> fileCreator =
                    RailsCreateViewFileDialog.fileCreator(project, root);
            // In unit test mode no dialog can be shown, so the stored default template must be
            // set; otherwise requireNonNull throws. The file name comes from the suggester for
            // that template.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                final String templateName = Objects.requireNonNull(selectedTemplate);
                final String filenameToCreate = RailsCreateViewFileDialog.inputSuggester(filename).getSuggestion(templateName);
                fileCreator.createFile(filenameToCreate, templateName);
                return;
            }
            // Interactively, the dialog opens with the remembered template preselected; its
            // completion callback does nothing.
            builder.show(selectedTemplate, fileCreator, ignored -> {});
        };
        final Supplier<String> tooltipSupplier =
                () -> RBundle.message("rails.lineMarker.gutter.controller.view.action.create.tooltip");

        return new LineMarkerInfo<>(element, element.getTextRange(),
                                    RubyIcons.Rails.AddAny_12x12,
                                    ignored -> tooltipSupplier.get(), navigationHandler,
                                    GutterIconRenderer.Alignment.RIGHT, tooltipSupplier);
    }

    /**
     * Collects both action views and mailer templates, so a method recognised as both contributes
     * the files of each to one list.
     */
    private static @Nullable LineMarkerInfo<?> getMethodLineMarker(final @NotNull RMethod method,
                                                                   final @NotNull PsiElement element) {
        final List<RailsFileItem> views = new ArrayList<>();

        final RailsAction action = RailsAction.fromMethod(method);
        if (action != null) views.addAll(action.getViews());
        final RailsMailerMethod mailerMethod = RailsMailerMethod.fromMethod(method);
        if (mailerMethod != null) views.addAll(mailerMethod.getTemplates());

        // Actions of the application controller get no marker unless the method is also a mailer
        // method; methods that are neither get none.
        if ((action == null || action.getViewOwner().isApplicationController()) && mailerMethod == null) return null;

        // Views without a PSI file are dropped through Stream.ofNullable, so only files that exist
        // become targets.
        final List<? extends NavigationTarget> targets =
                views.stream()
                     .flatMap(view -> Stream.ofNullable(view.getPsiFile()))
                     .map(PsiFileSystemItemNavigationTarget::new)
                     .toList();
        // When nothing resolves, the create-view marker is tried instead, and that may itself be
        // null.
        if (targets.isEmpty()) return getCreateViewLineMarker(method, element);

        final var navigationHandler = new MyMethodNavigationHandler(targets);
        final Supplier<String> tooltipSupplier = new MyMethodTooltipSupplier(targets);

        return new LineMarkerInfo<>(element, element.getTextRange(),
                                    RubyIcons.Rails.AnyType_12x12,
                                    ignored -> tooltipSupplier.get(), navigationHandler,
                                    GutterIconRenderer.Alignment.RIGHT, tooltipSupplier);
    }

    /**
     * Navigation popup used by the class marker; only the title differs from the method variant.
     */
    private static final class MyClassNavigationHandler extends RubyGutterIconNavigationHandler {

        private MyClassNavigationHandler(final @NotNull List<? extends NavigationTarget> targets) {
            super(targets);
        }

        @Override
        protected @Nls @NotNull String getPopupTitle() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.title");
        }
    }

    /**
     * Supplies the one, few and many message texts for the views-folder tooltip; choosing among
     * them is left to the base class.
     */
    private static final class MyClassTooltipSupplier extends RubyNamedTargetLineMarkerTooltipSupplier {

        private MyClassTooltipSupplier(final @NotNull List<? extends NavigationTarget> targets) {
            super(targets);
        }

        @Override
        protected @Nls @NotNull String getFewTooltip() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.tooltip.few");
        }

        @Override
        protected @Nls @NotNull String getManyTooltip() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.tooltip.many");
        }

        @Override
        protected @Nls @NotNull String getOneTooltip() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.tooltip.one");
        }
    }

    /**
     * Navigation popup used by the method marker when it lists view files.
     */
    private static final class MyMethodNavigationHandler extends RubyGutterIconNavigationHandler {

        private MyMethodNavigationHandler(final @NotNull List<? extends NavigationTarget> targets) {
            super(targets);
        }

        @Override
        protected @Nls @NotNull String getPopupTitle() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.action.title");
        }
    }

    /**
     * Supplies the one, few and many message texts for the tooltip that lists an action's or
     * mailer method's view files.
     */
    private static final class MyMethodTooltipSupplier extends RubyNamedTargetLineMarkerTooltipSupplier {

        private MyMethodTooltipSupplier(final @NotNull List<? extends NavigationTarget> targets) {
            super(targets);
        }

        @Override
        protected @Nls @NotNull String getFewTooltip() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.action.tooltip.few");
        }

        @Override
        protected @Nls @NotNull String getManyTooltip() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.action.tooltip.many");
        }

        @Override
        protected @Nls @NotNull String getOneTooltip() {
            return RBundle.message("rails.lineMarker.gutter.controller.view.action.tooltip.one");
        }
    }
}
