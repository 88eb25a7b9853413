/*
 * Navigates from a test to the artifacts of the classes it tests by asking every other registered
 * navigation provider about each of those classes. TestFinderHelper supplies the tested classes,
 * and each override hands one provider method to a shared helper. For single results, the first
 * non-null answer wins. For lists, all answers are concatenated. This provider skips itself during
 * delegation so it never routes a lookup back through its own test-to-class step.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation.providers;

import com.intellij.psi.PsiElement;
import com.intellij.testIntegration.TestFinderHelper;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;

public final class NavigateFromTestProvider extends RailsNavigateFromProvider {

    @Override
    public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
        // Each lambda binds one provider to one of its lookup methods, for example provider ->
        // provider::helperBy, so one helper can serve every kind of lookup.
        return getEntityByLocation(location, provider -> provider::helperBy);
    }

    @Override
    public @NotNull List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
        return getEntitiesByLocation(location, provider -> provider::layoutsBy);
    }

    @Override
    public @NotNull List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
        return getEntitiesByLocation(location, provider -> provider::layoutsFolderUrlsBy);
    }

    @Override
    public @Nullable RailsModel modelBy(@NotNull PsiElement location) {
        return getEntityByLocation(location, provider -> provider::modelBy);
    }

    @Override
    public @Nullable PsiElement routesBy(@NotNull PsiElement location) {
        return getEntityByLocation(location, provider -> provider::routesBy);
    }

    @Override
    public @Nullable PsiElement schemaBy(@NotNull PsiElement location) {
        return getEntityByLocation(location, provider -> provider::schemaBy);
    }

    @Override
    public @Nullable RailsViewOwner viewOwnerBy(@NotNull PsiElement location) {
        return getEntityByLocation(location, provider -> provider::viewOwnerBy);
    }

    @Override
    public @NotNull
    List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
        // Unlike getEntitiesByLocation, providers form the outer loop here, so results are grouped
        // by provider rather than by tested class; the includePartials flag is passed through
        // unchanged.
        List<RailsBaseView> res = new ArrayList<>();
        for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
            if (provider instanceof NavigateFromTestProvider) continue;
            for (PsiElement clazz : TestFinderHelper.findClassesForTest(location)) {
                res.addAll(provider.viewsBy(clazz, includePartials));
            }
        }
        return res;
    }

    @Override
    public @NotNull List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
        return getEntitiesByLocation(location, provider -> provider::viewsFolderUrlsBy);
    }

    /**
     * The search order is tested class first, then provider order as registered. With two tested
     * classes A and B, every provider is asked about A before any is asked about B, and the first
     * non-null answer ends the search. It returns null when the test maps to no class or no
     * provider answers.
     */
    private static <T> @Nullable T getEntityByLocation(@NotNull PsiElement location, @NotNull Function<RailsNavigateFromProvider, Function<PsiElement, T>> f) {
        for (PsiElement clazz : TestFinderHelper.findClassesForTest(location)) {
            for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
                if (provider instanceof NavigateFromTestProvider) continue;
                T entity = f.fun(provider).fun(clazz);
                if (entity != null) return entity;
            }
        }
        return null;
    }

    /**
     * Lists from every provider and tested class are appended in order with no de-duplication. A
     * layout reached through two tested classes therefore appears twice, and no tested classes
     * gives an empty list.
     */
    private static @NotNull <T> List<T> getEntitiesByLocation(@NotNull PsiElement location, @NotNull Function<RailsNavigateFromProvider, Function<PsiElement, List<T>>> f) {
        List<T> res = new ArrayList<>();
        for (PsiElement clazz : TestFinderHelper.findClassesForTest(location)) {
            for (RailsNavigateFromProvider provider : RailsNavigateFromProvider.EP_NAME.getExtensionList()) {
                if (provider instanceof NavigateFromTestProvider) continue;
                res.addAll(f.fun(provider).fun(clazz));
            }
        }
        return res;
    }
}
