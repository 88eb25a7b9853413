package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One route of a routes file: the call that declares it and the prefix of its named helpers
 * ({@code root} gives {@code root_path} and {@code root_url}), or null for a route without a name.
 */
public final class RailsRoute {
  private final @Nullable String myPrefix;
  private final @NotNull PsiElement myDeclaration;

  public RailsRoute(@Nullable String prefix, @NotNull PsiElement declaration) {
    myPrefix = prefix;
    myDeclaration = declaration;
  }

  public @Nullable String getPrefix() {
    return myPrefix;
  }

  /**
   * The declaring call, while it is still valid.
   */
  public @NotNull List<PsiElement> getNavigationTargets(@NotNull Project project, @Nullable PsiElement invocationPoint) {
    return myDeclaration.isValid() ? List.of(myDeclaration) : List.of();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RailsRoute route && Objects.equals(myPrefix, route.myPrefix) && myDeclaration.equals(route.myDeclaration);
  }

  @Override
  public int hashCode() {
    return 31 * Objects.hashCode(myPrefix) + myDeclaration.hashCode();
  }
}
