/*
 * Navigates from a view or mailer template file to its owner, model, helper, layouts, schema and
 * routes. The owner comes from the containing file and is the base for most other lookups. Model
 * and helper are given only when that owner is a controller. Routes prefer those of the view's
 * action, and fall back to the controller's routes when the action has none.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsMailerTemplate;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;

public final class NavigateFromViewProvider extends RailsNavigateFromProvider {

    @Override
    public @Nullable RailsModel modelBy(@NotNull PsiElement location) {
        // Only a controller owner has a model here, so a mailer template's owner gives null.
        return ObjectUtils.doIfCast(viewOwnerBy(location), RailsController.class, RailsController::getModel);
    }

    @Override
    public @Nullable RailsViewOwner viewOwnerBy(@NotNull PsiElement location) {
        PsiFile file = location.getContainingFile();

        if (file == null) {
            return null;
        }

        // Both interpretations of the file are computed, and the regular view's owner wins when
        // both exist, since coalesce returns the first non-null value.
        RailsViewOwner view = ObjectUtils.doIfNotNull(RailsView.fromFile(file), RailsBaseView::getViewOwner);
        RailsViewOwner mailer = ObjectUtils.doIfNotNull(RailsMailerTemplate.fromFile(file), RailsBaseView::getViewOwner);

        return ObjectUtils.coalesce(view, mailer);
    }

    @Override
    public @Nullable RailsAction viewOwnerActionBy(@NotNull PsiElement location) {
        PsiFile file = location.getContainingFile();
        if (file == null) {
            return null;
        }
        // Only regular views carry an action, so a mailer template yields null here.
        return ObjectUtils.doIfNotNull(RailsView.fromFile(file), RailsView::getAction);
    }

    @Override
    public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
        return ObjectUtils.doIfCast(viewOwnerBy(location), RailsController.class, RailsViewOwner::getHelper);
    }

    @Override
    public @NotNull
    List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
        PsiFile file = location.getContainingFile();
        // The list holds the current file's view alone, or is empty when the file is not a regular
        // view; includePartials has no effect.
        return ContainerUtil.createMaybeSingletonList(RailsView.fromFile(file));
    }

    @Override
    public @NotNull List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
        RailsViewOwner viewOwner = viewOwnerBy(location);
        // Layouts work for either owner kind, controller or mailer, unlike model and helper.
        return viewOwner != null ? viewOwner.getAllLayouts() : Collections.emptyList();
    }

    @Override
    public @NotNull List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
        RailsViewOwner viewOwner = viewOwnerBy(location);
        return viewOwner != null ? viewOwner.getLayoutsFolderUrls() : Collections.emptyList();
    }

    @Override
    public @Nullable PsiElement schemaBy(@NotNull PsiElement location) {
        // The model must also convert to an ActiveRecord model, since only that carries schema
        // information.
        ActiveRecordModel model = ObjectUtils.doIfNotNull(modelBy(location), ActiveRecordModel::fromModel);
        if (model == null) return null;

        // Prefers the exact create_table block for the model's table, and falls back to the whole
        // schema file when that block is not found.
        return Optional.ofNullable(model.getSchemaCreateTableElement()).orElseGet(model::getSchemaFile);
    }

    @Override
    public @Nullable PsiElement routesBy(@NotNull PsiElement location) {
        RailsAction action = viewOwnerActionBy(location);
        // An action with an empty route list is treated like no action, so navigation still
        // reaches the controller's routes below.
        if (action != null && !action.getRoutes().isEmpty()) return NavigateFromRoutesProvider.getBestRouteForNavigation(action.getRoutes());

        RailsViewOwner viewOwner = viewOwnerBy(location);
        // Mailer owners have no routes here, so a non-controller owner ends with null.
        if (!(viewOwner instanceof RailsController)) return null;

        return NavigateFromRoutesProvider.getBestRouteForNavigation(((RailsController) viewOwner).getRoutes());
    }
}
