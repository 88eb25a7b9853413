/*
 * Represents a synthetic instance method for a route helper, typed as returning a String and
 * backed by one or more Rails routes. Its declarations and main PSI element come from the routes'
 * navigation targets. Equality and hashing add the route list to the inherited symbol identity.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.routes.RailsRoute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;

public final class RailsRouteHelperSymbol extends SymbolImpl implements TypedSymbol {
  private final @NotNull List<RailsRoute> myRoutes;

  public RailsRouteHelperSymbol(@NotNull Project project, @NotNull List<RailsRoute> routes, @NotNull String name, @Nullable Symbol parent) {
    super(project, name, Type.INSTANCE_METHOD, parent);
    // The copy keeps later changes to the caller's list from altering equality or hashing;
    // List.copyOf also throws on null elements.
    myRoutes = List.copyOf(routes);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    RailsRouteHelperSymbol other = (RailsRouteHelperSymbol)obj;
    // Routes are compared in order, so the same routes in a different order are not equal.
    return myRoutes.equals(other.myRoutes);
  }

  @Override
  public @NotNull Collection<? extends PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // Merges the targets of all routes in route order and drops duplicates.
    return myRoutes.stream()
      .<PsiElement>mapMulti((it, sink) -> it.getNavigationTargets(myProject, invocationPoint).forEach(sink))
      .distinct()
      .toList();
  }

  @Override
  public @Nullable PsiElement getPsiElement() {
    // Takes the first target of the first route that has any, resolved with no invocation point,
    // or null when no route has a target.
    return myRoutes.stream()
      .<PsiElement>mapMulti((it, sink) -> it.getNavigationTargets(myProject, null).forEach(sink))
      .findFirst()
      .orElse(null);
  }

  @Override
  public @NotNull RType getType(@NotNull Context context) {
    return RTypeFactory.createStringType(myProject);
  }

  @Override
  public int hashCode() {
    // Mixes the route list into the hash so it stays consistent with equals.
    return 31 * super.hashCode() + myRoutes.hashCode();
  }

  @Override
  public boolean isSynthetic() {
    return true;
  }
}
