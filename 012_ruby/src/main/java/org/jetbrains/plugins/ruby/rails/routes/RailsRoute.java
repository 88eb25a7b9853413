package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.microservices.url.UrlPath;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * One route of a routes file: the call that declares it and the prefix of its named helpers
 * ({@code root} gives {@code root_path} and {@code root_url}), or null for a route without a name.
 */
public final class RailsRoute {
  private final @Nullable String myPrefix;
  private final @NotNull PsiElement myDeclaration;

  private final @NotNull FQN myTarget;
  private final @Nullable UrlPath myPath;

  public RailsRoute(@Nullable String prefix, @NotNull PsiElement declaration) {
    // A route without a target gets FQN.INVALID, never null, so callers compare with FQN.INVALID
    // instead of checking for null.
    this(prefix, declaration, FQN.INVALID);
  }

  public RailsRoute(@Nullable String prefix, @NotNull PsiElement declaration, @NotNull FQN target) {
    this(prefix, declaration, target, null);
  }

  public RailsRoute(@Nullable String prefix, @NotNull PsiElement declaration, @NotNull FQN target, @Nullable UrlPath path) {
    myPrefix = prefix;
    myDeclaration = declaration;
    myTarget = target;
    myPath = path;
  }

  /**
   * The path the route matches ({@code users/:id} for a user's page), or null when it is not known.
   */
  public @Nullable UrlPath getPath() {
    return myPath;
  }

  /**
   * The controller action the route leads to ({@code PagesController::home} for {@code "pages#home"}), or
   * {@link FQN#INVALID} when the route names none.
   */
  public @NotNull FQN getTarget() {
    return myTarget;
  }

  public @Nullable String getPrefix() {
    return myPrefix;
  }

  /**
   * The declaring call, while it is still valid.
   */
  public @NotNull List<PsiElement> getNavigationTargets(@NotNull Project project, @Nullable PsiElement invocationPoint) {
    // Once the declaring call has become invalid, the route offers no target instead of a stale
    // element.
    return myDeclaration.isValid() ? List.of(myDeclaration) : List.of();
  }

  @Override
  public boolean equals(Object o) {
    // Only the prefix and the declaring call count. Routes that differ only in target or path are
    // equal, so a set keeps just one of them.
    return o instanceof RailsRoute route && Objects.equals(myPrefix, route.myPrefix) && myDeclaration.equals(route.myDeclaration);
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so equal routes hash alike.
    return 31 * Objects.hashCode(myPrefix) + myDeclaration.hashCode();
  }
}
