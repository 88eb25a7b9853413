/*
 * Finds Ruby classes, modules and constants by fully qualified name through the project's
 * FQNCache, and can narrow the results to what is reachable from an invocation point.
 * findContainersByFQN gets a pair of candidate lists from the cache. It then either merges them
 * unfiltered, when the "ruby.disable.require.processing" registry flag is on (its default is
 * true), or filters them through filterContainers. Filtering uses the processed-files map of the
 * top-level container around the invocation point, and isInProcessedFiles decides whether an
 * element's file counts as loaded for a module. findContainerByFQN returns a single hit.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.FQNCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.FileRequireCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.RubyProcessedFilesMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class RubyFQNUtil {
  /**
   * True when the short name is capitalized (e.g. "Foo", but not "foo"), when
   * AnonymousDefiningCallType treats the FQN as anonymous, or when the short name equals the
   * singleton marker.
   */
  public static boolean isConstantFqn(@NotNull final FQN fqn) {
    return StringUtil.isCapitalized(fqn.getShortName())
           || AnonymousDefiningCallType.isAnonymousFQN(fqn)
           || fqn.getShortName().equals(RObjectClass.SINGLETON_MARKER);
  }

  /**
   * Collects every declaration that shares the given class or module's nested FQN, so a reopened
   * class yields all of its bodies.
   */
  public static @Unmodifiable List<RContainer> getFQNBasedPartialDeclarations(@NotNull final RContainer classOrModule,
                                                                              final boolean addContainerItself,
                                                                              @Nullable final PsiElement invocationPoint) {
    // Only RClass searches classes; any other container, including RModule, searches modules.
    List<RContainer> containers =
      findContainersByFQN(classOrModule.getProject(),
                          classOrModule instanceof RClass ? Type.CLASS.asSet() : Type.MODULE.asSet(),
                          classOrModule.getFQNWithNesting(),
                          invocationPoint);

    if (addContainerItself) {
      return containers;
    }
    else {
      // The filter compares by identity, so only this exact PSI element is dropped and other
      // declarations with the same FQN stay.
      return ContainerUtil.filter(
        containers,
        container -> classOrModule != container
      );
    }
  }

  @Nullable
  public static RContainer findContainerByFQN(@NotNull final Project project,
                                              @NotNull final TypeSet types,
                                              @NotNull final FQN fqn,
                                              @Nullable final PsiElement invocationPoint) {
    // When neither CLASS nor MODULE is requested, the first element of the full list is returned,
    // or null if the list is empty.
    if (!types.contains(Type.CLASS) && !types.contains(Type.MODULE)) {
      final List<RContainer> containers = findContainersByFQN(
        project, types, fqn, invocationPoint);
      return containers.isEmpty() ? null : containers.iterator().next();
    }

    // For class or module queries, invocationPoint is not used, so no processed-files filtering
    // applies. The predicate accepts an RClass only if CLASS was requested and an RModule only if
    // MODULE was requested.
    return FQNCache.getInstance(project).getAnyClassModule(
        project,
        fqn,
        element -> (element instanceof RClass && types.contains(Type.CLASS)) ||
                   (element instanceof RModule && types.contains(Type.MODULE))
    );
  }

  /**
   * Constants are looked up by FQN only, without filtering by processed files.
   */
  @Nullable
  public static RPsiElement findConstantByFQN(@NotNull final Project project,
                                              @NotNull final FQN fqn,
                                              @Nullable final PsiElement invocationPoint) {

    final RPsiElement constant = FQNCache.getInstance(project).
        getAnyConstant(project, fqn, invocationPoint);
    // Enforced only when assertions are enabled: the cache result must be null, a module, a class
    // or a constant.
    assert constant == null ||
            constant instanceof RModule ||
            constant instanceof RClass ||
            constant instanceof RConstant;
    return constant;
  }

  /**
   * @see #findContainerByFQN(com.intellij.openapi.project.Project, TypeSet, org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN, com.intellij.psi.PsiElement)
   */
  @NotNull
  public static List<RContainer> findContainersByFQN(@NotNull final Project project,
                                                     @NotNull final TypeSet types,
                                                     @NotNull final FQN fqn,
                                                     @Nullable final PsiElement invocationPoint) {

    // INVALID is compared by identity and returns an empty list without touching the cache.
    if (fqn == FQN.INVALID) {
      return Collections.emptyList();
    }

    final FQNCache cache = FQNCache.getInstance(project);
    // The first collection is handled as library containers and the second as content containers
    // by the filtering path below.
    final Pair<Collection<RContainer>, Collection<RContainer>> containersForFQN =
      cache.get(project, types, fqn);

    // The registry default is true, so unless the key is set to false, results skip the type and
    // processed-files checks done in filterContainersForFQN.
    if (Registry.is("ruby.disable.require.processing", true)) {
      return passContainers(containersForFQN);
    }

    return filterContainers(project, types, invocationPoint, containersForFQN);
  }

  /**
   * Appends each container whose symbol type is in types. With a null map that is the only check;
   * otherwise the container's file must also pass isInProcessedFiles.
   */
  private static void filterContainersForFQN(@NotNull final List<RContainer> accumulator,
                                             @NotNull final Project project,
                                             @Nullable final Module module,
                                             @NotNull final TypeSet types,
                                             @NotNull final Collection<RContainer> containersForFQN,
                                             @Nullable final RubyProcessedFilesMap map,
                                             final boolean isInStandardLib) {
    for (RContainer container : containersForFQN) {
      // The empty set is never consulted, because a null map short-circuits the condition below.
      final Set<VirtualFile> files = map != null ? map.getFiles() : Collections.emptySet();

      if (types.contains(container.getSymbolType()) && (map == null || isInProcessedFiles(project, container, module, files, isInStandardLib))) {
        accumulator.add(container);
      }
    }
  }

  /**
   * Accepts the element if either check passes. An element outside files can therefore still be
   * accepted through the standard-lib branch.
   */
  public static <T extends RPsiElement> boolean isInProcessedFiles(@NotNull final Project project, @NotNull final T element,
                                                                   @Nullable final Module module,
                                                                   @NotNull final Collection<VirtualFile> files) {
    return isInProcessedFiles(project, element, module, files, false)
           || isInProcessedFiles(project, element, module, files, true);
  }

  /**
   * Checks run in this order: a null module accepts everything, an invalid element is rejected,
   * and an element with no virtual file is accepted. A file in the processed set is accepted; any
   * other file is rejected unless isInStandardLib is set.
   */
  private static <T extends RPsiElement> boolean isInProcessedFiles(@NotNull final Project project, @NotNull final T element,
                                                                    @Nullable final Module module,
                                                                    @NotNull final Collection<VirtualFile> files,
                                                                    final boolean isInStandardLib) {
    if (module == null) {
      return true;
    }

    if (!element.isValid()) {
      return false;
    }

    final VirtualFile location = element.getContainingFile().getVirtualFile();

    if (location == null) {
      return true;
    }

    if (files.contains(location)) {
      return true;
    }

    if (!isInStandardLib) {
      return false;
    }

    for (final ImplicitRequireProvider provider : ImplicitRequireProvider.EP_NAME.getExtensions()) {
      // Any single provider that suppresses gem auto-require for this location rejects the
      // element; the location is passed as both arguments.
      if (provider.gemAutoRequireSuppressedFor(project, location, location)) {
        return false;
      }
    }

    // Acceptance depends only on the module having at least one gem, not on which gem holds the
    // file.
    return !RubyProjectGemSearchService.Companion.getAllGems(module).isEmpty();
  }

  @NotNull
  private static List<RContainer> passContainers(@NotNull final Pair<Collection<RContainer>, Collection<RContainer>> containersForFQN) {
    if (containersForFQN.equals(Pair.<Collection<RContainer>, Collection<RContainer>>empty())) {
      return Collections.emptyList();
    }

    // The second (content) collection comes first and the first (library) collection follows. This
    // is the reverse of the unsorted order filterContainers produces.
    final ArrayList<RContainer> containers = new ArrayList<>(containersForFQN.getSecond());
    containers.addAll(containersForFQN.getFirst());
    return containers;
  }

  private static List<RContainer> filterContainers(@NotNull final Project project,
                                                   @NotNull final TypeSet types,
                                                   @Nullable final PsiElement invocationPoint,
                                                   @NotNull final Pair<Collection<RContainer>, Collection<RContainer>> containersForFQN) {
    // An empty pair and a pair of two empty collections both return early with an empty list.
    if (containersForFQN.equals(Pair.<Collection<RContainer>, Collection<RContainer>>empty())) {
      return Collections.emptyList();
    }

    final Collection<RContainer> libContainersForFQN = containersForFQN.getFirst();
    final Collection<RContainer> contentContainersForFQN = containersForFQN.getSecond();

    if (libContainersForFQN.isEmpty() && contentContainersForFQN.isEmpty()) {
      return Collections.emptyList();
    }

    // Without an invocation point the module is null, which makes isInProcessedFiles accept every
    // container.
    final Module module = invocationPoint != null ? ModuleUtilCore.findModuleForPsiElement(invocationPoint) : null;
    // Uses the invocation point itself if it is a top-level container; otherwise it uses the
    // nearest stub or PSI ancestor of that type.
    final RTopLevelContainer topLevelContainer = invocationPoint instanceof RTopLevelContainer ? (RTopLevelContainer)invocationPoint :
        PsiTreeUtil.getStubOrPsiParentOfType(invocationPoint, RTopLevelContainer.class);
    // With no enclosing top-level container the map is null, so only the type check filters.
    final RubyProcessedFilesMap map = topLevelContainer != null ?
        FileRequireCache.getInstance(project).getProcessedFilesMap(topLevelContainer) :
        null;
    final List<RContainer> filteredFqns = new ArrayList<>();

    // Library containers go first with the standard-lib fallback enabled. Content containers
    // outside the processed files are then dropped outright.
    filterContainersForFQN(filteredFqns, project, module, types, libContainersForFQN, map, true);
    filterContainersForFQN(filteredFqns, project, module, types, contentContainersForFQN, map, false);

    // When a map exists, results are reordered by its comparator; otherwise they stay library
    // first, then content.
    return map == null ? filteredFqns : LoadPathUtil.sortByProcessingOrder(filteredFqns, map.getComparator());
  }
}
