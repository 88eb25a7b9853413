/*
 * Gives find-usages extra targets for a Rails controller action: the route helper methods produced
 * by routes that point at that action. It collects the module's routes whose target matches the
 * action method's FQN and groups them by route prefix. Each prefix then gets a `<prefix>_path` and
 * a `<prefix>_url` helper symbol. Every declaration of those symbols is wrapped in a named fake
 * element, so the search also covers calls to the helpers.
 */
package org.jetbrains.plugins.ruby.rails.lang.findUsages;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsRouteHelperSymbol;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.routes.RailsRoute;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyFindUsagesSecondaryElementsProvider;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtilCore;

public final class RailsFindUsagesSecondaryElementsProvider implements RubyFindUsagesSecondaryElementsProvider {
  @Override
  public @NotNull Collection<? extends PsiElement> getSecondaryElements(@NotNull PsiElement element) {
    RMethod method = ObjectUtils.tryCast(element, RMethod.class);
    // Any other element, or a method that RailsAction does not treat as an action, gets no
    // secondary elements.
    if (method == null || RailsAction.fromMethod(method) == null) {
      return Collections.emptyList();
    }

    Project project = element.getProject();
    // Routes are read per module, so an element outside any module gets an empty result.
    RoutesParser parser = ObjectUtils.doIfNotNull(ModuleUtilCore.findModuleForPsiElement(element), RoutesParser::getInstance);
    if (parser == null) {
      return Collections.emptyList();
    }

    FQN fqn = method.getFQNWithNesting();
    // Routes from every group are flattened and kept only when they target this exact method and
    // carry a prefix. They are grouped by prefix, so several routes sharing the prefix "users"
    // yield one users_path and one users_url helper, each built from all of those routes.
    Map<String, List<RailsRoute>> routesByPrefix = parser.getRoutes()
      .values().stream()
      .flatMap(Collection::stream)
      .filter(it -> it.getTarget().equals(fqn) && it.getPrefix() != null)
      .collect(Collectors.groupingBy(RailsRoute::getPrefix));

    List<PsiElement> elements = new ArrayList<>();
    for (Map.Entry<String, List<RailsRoute>> entry : routesByPrefix.entrySet()) {
      String prefix = entry.getKey();
      List<RailsRoute> routes = entry.getValue();

      Symbol pathSymbol = new RailsRouteHelperSymbol(project, routes, prefix + "_path", null);
      // One fake element is made per declaration, so a helper with several declarations
      // contributes several elements.
      elements.addAll(ContainerUtil.map(pathSymbol.getAllDeclarations(null), it -> new MyPsiElement(it, prefix + "_path")));

      Symbol urlSymbol = new RailsRouteHelperSymbol(project, routes, prefix + "_url", null);
      elements.addAll(ContainerUtil.map(urlSymbol.getAllDeclarations(null), it -> new MyPsiElement(it, prefix + "_url")));
    }

    return elements;
  }

  /**
   * Stands in for a route helper declaration: it shows the helper name with a public-method icon,
   * while navigation and parent lead to the real declaration.
   */
  private static final class MyPsiElement extends FakePsiElement {
    private final PsiElement myParent;
    private final String myName;

    private MyPsiElement(@NotNull PsiElement parent, @NotNull String name) {
      myParent = parent;
      myName = name;
    }

    @Override
    public @NotNull PsiElement getParent() {
      return myParent;
    }

    @Override
    public @NotNull Icon getIcon(final boolean open) {
      return RContainerPresentationUtilCore.createIconWithAccessSign(AllIcons.Nodes.Method, Visibility.PUBLIC);
    }

    @Override
    public @NotNull String getPresentableText() {
      return myName;
    }

    @Override
    public @NotNull String getName() {
      return myName;
    }

    @Override
    public @NotNull PsiElement getNavigationElement() {
      return myParent;
    }

    @Override
    public boolean isEquivalentTo(@Nullable PsiElement another) {
      // Counts as equivalent to itself or to anything the PSI manager treats as equivalent to the
      // wrapped declaration, so usages of the declaration match this element.
      return this == another || another != null && getManager().areElementsEquivalent(myParent, another);
    }
  }
}
