/*
 * Maps a position inside a database schema file to the Rails artifacts linked to that table, for
 * the navigation actions. Everything starts from modelBy, which reads the table name from the
 * enclosing create_table block and looks up the model for it. The controller is then taken from
 * that model, and helpers, views, layouts, folder URLs and routes are all read off that
 * controller. If any step finds nothing, the later lookups return null or an empty list.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class NavigateFromSchemaProvider extends RailsNavigateFromProvider {

    @Override
    public @Nullable RailsModel modelBy(@NotNull PsiElement location) {
        // The nearest enclosing block call decides the table, so a caret on any column line inside
        // the block still resolves to that table.
        RBlockCall block = PsiTreeUtil.getParentOfType(location, RBlockCall.class);
        if (block == null || !RubyPsiUtil.isCallWithCommand(block, "create_table")) {
            return null;
        }
        // The first argument may be a string or a symbol, so both create_table "users" and
        // create_table :users yield "users". No arguments, or an argument that can't be evaluated,
        // gives null.
        String tableName = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(block.getArguments()));
        if (tableName == null) {
            return null;
        }
        return RailsModel.findByTableName(location.getProject(), tableName, location);
    }

    @Override
    public @Nullable RailsController viewOwnerBy(@NotNull PsiElement location) {
        // The schema carries no controller itself, so one is reached only through the model found
        // for the table.
        return ObjectUtils.doIfNotNull(modelBy(location), RailsModel::getController);
    }

    @Override
    public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
        return ObjectUtils.doIfNotNull(viewOwnerBy(location), RailsViewOwner::getHelper);
    }

    @Override
    public @NotNull
    List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
        RailsController viewOwner = viewOwnerBy(location);
        // Views are looked up on the controller's Ruby class with partials excluded, whatever
        // includePartials says.
        return viewOwner != null ? NavigateFromControllerProvider.findViews(viewOwner.getRClass(), false) : Collections.emptyList();
    }

    @Override
    public @NotNull List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
        RailsController viewOwner = viewOwnerBy(location);
        return viewOwner != null ? viewOwner.getViewsFolderUrls() : Collections.emptyList();
    }

    @Override
    public @NotNull List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
        RailsController viewOwner = viewOwnerBy(location);
        return viewOwner != null ? viewOwner.getAllLayouts() : Collections.emptyList();
    }

    @Override
    public @NotNull List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
        RailsController viewOwner = viewOwnerBy(location);
        return viewOwner != null ? viewOwner.getLayoutsFolderUrls() : Collections.emptyList();
    }

    @Override
    public @Nullable PsiElement routesBy(@NotNull PsiElement location) {
        RailsController viewOwner = viewOwnerBy(location);
        if (viewOwner == null) return null;
        // Among all of the controller's routes, one entry is chosen as the target, or null when it
        // has none.
        return NavigateFromRoutesProvider.getBestRouteForNavigation(viewOwner.getRoutes());
    }
}
