package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/** A class defined by a call with a block ({@code Class.new do ... end}): its element is that block call. */
public class AnonymousClassModuleSymbol extends ClassModuleSymbol {
  /**
   * Null when the symbol was made without its defining block call; getPsiElement then returns
   * null.
   */
  private final @Nullable PsiElement myDefinition;

  public AnonymousClassModuleSymbol(@NotNull Project project, @NotNull FQN fqn, @Nullable PsiElement definition) {
    // Always of type CLASS: an anonymous symbol made this way never stands for a module.
    super(project, fqn, Type.CLASS, null, null);
    myDefinition = definition;
  }

  public static @NotNull AnonymousClassModuleSymbol create(@NotNull Project project, @NotNull FQN fqn, @Nullable PsiElement invocationPoint) {
    return new AnonymousClassModuleSymbol(project, fqn, null);
  }

  @Override
  public PsiElement getPsiElement() {
    return myDefinition;
  }

  /** The anonymous class's name nested under its superclass's, as a named subclass is ({@code Struct::Point}); still anonymous by its short name. */
  public static @NotNull FQN createFQNWithSuperclass(@NotNull FQN fqn, @NotNull FQN superclass) {
    // The superclass comes first in the path, so the anonymous name sits under it.
    return FQN.Builder.forceConcat(superclass, fqn);
  }
}
