/*
 * Caches lookups of Ruby classes, modules, constants and methods by fully qualified name, on top
 * of RubyResolutionIndex. Three soft-value maps keyed by the FQN full path serve get,
 * getAnyClassModule and getAnyConstant, and the JVM may drop their values under memory pressure.
 * Each lookup returns a cached value unless it holds an invalid PSI element. Otherwise it queries
 * the index inside a read action and stores the result, except in dumb mode when indexes are
 * incomplete. Every module or project change clears all three maps, because none of them is split
 * by module.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class FQNCache extends AbstractRubyPsiModificationCache {
    private final static Logger LOG = Logger.getInstance(FQNCache.class);

    /**
     * Value pair: first holds library-scope candidates, second holds content-scope candidates, as
     * built by computeFQNCacheValue.
     */
    private final ConcurrentMap<String, Pair<Collection<RContainer>, Collection<RContainer>>> myFQNMap = ContainerUtil.createConcurrentSoftValueMap();
    /**
     * Values are wrapped in Ref so a failed search can be stored as Ref of null. A concurrent map
     * cannot hold a null value directly.
     */
    private final ConcurrentMap<String, Ref<RContainer>> mySingleEntryMap = ContainerUtil.createConcurrentSoftValueMap();
    private final ConcurrentMap<String, Ref<RPsiElement>> myConstantCache = ContainerUtil.createConcurrentSoftValueMap();

    public FQNCache(@NotNull Project project) {
        super(project);
        // Called after super has set the project, so the listeners are live as soon as the service
        // is built.
        initializeListeners();
    }

    @Nullable
    public RPsiElement getAnyConstant(@NotNull Project project, @NotNull FQN fqn, @Nullable PsiElement invocationPoint) {
        final String fqnStr = fqn.getFullPath();

        // A cached Ref holding null, or holding an invalid element, falls through to a fresh
        // search. Misses are therefore stored but never served from this map.
        final Ref<RPsiElement> cached = myConstantCache.get(fqnStr);
        if (cached != null) {
            final RPsiElement element = cached.get();
            if (element != null && element.isValid()) {
                return element;
            }
        }

        final Predicate<RPsiElement> predicate =
                element -> (element instanceof RClass ||
                        element instanceof RModule ||
                        element instanceof RConstant);
        // The search scope depends on the invocation point, but the cache key is the FQN alone. A
        // result found in one scope is returned for later calls from any scope.
        final GlobalSearchScope searchScope = invocationPoint != null ? invocationPoint.getResolveScope(): GlobalSearchScope.allScope(project);
        RPsiElement element =  ReadAction.compute(() -> RubyResolutionIndex.getInstance().findElement(project, searchScope, fqnStr, predicate));
        // Results found in dumb mode are not stored, since the index may be incomplete; they are
        // only returned to the caller.
        if (!DumbService.isDumb(project)) {
            myConstantCache.put(fqnStr, Ref.create(element));
        }
        return element;
    }

    @Nullable
    public RContainer getAnyClassModule(@NotNull Project project, @NotNull FQN fqn, @Nullable Predicate<RContainer> filter) {
        String strFqn = fqn.getFullPath();
        final Ref<RContainer> value = mySingleEntryMap.get(strFqn);

        // Unlike getAnyConstant, a cached null counts as a hit here and returns without searching.
        // Only a non-null invalid container forces a new lookup.
        if (value != null) {
            final RContainer container = value.get();
            if (container != null && !container.isValid()) {
                //cache invalidation
            } else {
                // The filter runs after the cache lookup, so the map holds the unfiltered result.
                // A rejected container yields null but stays cached. A cached null is passed to
                // the filter as well.
                return filter != null && !filter.test(container) ? null : container;
            }
        }

        final GlobalSearchScope libScope = ProjectScope.getLibrariesScope(project);
        final GlobalSearchScope contentScope = ProjectScope.getContentScope(project);

        final Predicate<RPsiElement> predicate =
                element -> (element instanceof RContainer);

        // Project content is searched first and libraries only when nothing is found. A project
        // definition therefore wins over a library one with the same FQN.
        RContainer result = ReadAction.compute(() -> RubyResolutionIndex.getInstance().findElement(project, contentScope, fqn.getFullPath(), predicate));
        if (result == null) {
            result = ReadAction.compute(() -> RubyResolutionIndex.getInstance().findElement(project, libScope, fqn.getFullPath(), predicate));
        }
        if (!DumbService.isDumb(project)) {
            mySingleEntryMap.put(strFqn, Ref.create(result));
        }
        return filter != null && !filter.test(result) ? null : result;
    }

    public Pair<Collection<RContainer>, Collection<RContainer>> get(@NotNull Project project, @NotNull TypeSet types, @NotNull FQN fqn) {
        String strFqn = fqn.getFullPath();

        Pair<Collection<RContainer>, Collection<RContainer>> value = myFQNMap.get(strFqn);

        // The whole entry is discarded if any non-null element on either side has become invalid.
        if (value != null &&
                ((value.first != null && ContainerUtil.exists(value.first, o -> o != null && !o.isValid())) ||
                (value.second != null && ContainerUtil.exists(value.second, o -> o != null && !o.isValid())))) {
            //cache invalidation
            value = null;
        }

        if (value == null) {
            LOG.debug("Cache not found: ", strFqn);
            // In dumb mode an empty pair is returned and nothing is cached, so the lookup is
            // retried after indexing.
            if (DumbService.getInstance(myProject).isDumb()) {
                LOG.debug("Dumb mode: return empty result");
                return Pair.empty();
            }
            // An empty pair from computeFQNCacheValue, whether from no matches or an index
            // exception, is cached like any other result.
            value = computeFQNCacheValue(project, types, fqn);
            myFQNMap.put(strFqn, value);
        }
        else {
            LOG.debug("Cache HIT: ", strFqn);
        }

        return value;
    }

    public static FQNCache getInstance(final Project proj) {
        return proj.getService(FQNCache.class);
    }

    @Override
    protected void clearModuleCache(@NotNull Module module) {
        clear();
    }

    @Override
    protected void clearProjectCache() {
        clear();
    }

    private void clear() {
        myFQNMap.clear();
        mySingleEntryMap.clear();
        myConstantCache.clear();
    }

    @NotNull
    private static Pair<Collection<RContainer>, Collection<RContainer>> computeFQNCacheValue(@NotNull Project project, @NotNull TypeSet types, @NotNull FQN fqn) {

        final GlobalSearchScope libScope = ProjectScope.getLibrariesScope(project);
        final GlobalSearchScope contentScope = ProjectScope.getContentScope(project);

        Collection<RContainer> libCandidates,contentCandidates;
        try {
             // If either scope throws IndexNotReadyException, both results are dropped and an
             // empty pair is returned.
             libCandidates = getScopedContainers(project, libScope, types, fqn);
             contentCandidates = getScopedContainers(project, contentScope, types, fqn);
        }catch (IndexNotReadyException e) {
            LOG.warn(e);
            return Pair.empty();
        }
        // An empty pair stands for no matches at all. get checks each side for null before using
        // it.
        if (libCandidates.isEmpty() && contentCandidates.isEmpty()) {
            return Pair.empty();
        } else {
            return Pair.create(libCandidates, contentCandidates);
        }
    }

    @NotNull
    private static Collection<RContainer> getScopedContainers(@NotNull Project project,
                                                              @NotNull SearchScope scope,
                                                              @NotNull TypeSet types,
                                                              @NotNull FQN fqn) {
        Collection<RContainer> candidates = new SmartList<>();
        // Keeps classes, modules and methods whose kind is in the requested TypeSet. A method is
        // kept if either instance or class methods are requested. Every other element is dropped
        // before the cast to RContainer.
        ReadAction.compute(() -> RubyResolutionIndex.getInstance().getElements(project, scope, fqn)).stream().filter(element -> {
            if (element instanceof RClass) {
                return types.contains(Type.CLASS);
            }
            if (element instanceof RModule) {
                return types.contains(Type.MODULE);
            }
            if (element instanceof RMethod) {
                return types.contains(Type.INSTANCE_METHOD) || types.contains(Type.CLASS_METHOD);
            }

            return false;
        }).forEach(e -> candidates.add((RContainer) e));
        return candidates;
    }

}
