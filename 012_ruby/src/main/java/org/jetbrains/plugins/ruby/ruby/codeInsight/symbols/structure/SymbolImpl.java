/*
 * Keeps a symbol's project, name, optional icon, kind and parent as final fields that the
 * constructor sets once, and derives the rest from them. The module and the nested name are found
 * by walking up the parent chain. Subclasses supply an element or children by overriding
 * getPsiElement and processChildren, and getAllDeclarations follows getPsiElement without further
 * change.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;

import javax.swing.Icon;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * A symbol with a name, a kind and a parent; it has no element and no children unless a subclass gives them.
 */
public class SymbolImpl implements Symbol {
  @NotNull protected final Project myProject;
  @Nullable protected final String myName;
  @NotNull protected final Type myType;
  @Nullable protected final Symbol myParent;
  @Nullable protected final Icon myExplicitIcon;

  /**
   * Leaves the explicit icon null.
   */
  public SymbolImpl(@NotNull Project project, @Nullable String name, @NotNull Type type, @Nullable Symbol parent) {
    this(project, name, null, type, parent);
  }

  public SymbolImpl(@NotNull Project project, @Nullable String name, @Nullable Icon explicitIcon, @NotNull Type type,
                    @Nullable Symbol parent) {
    myProject = project;
    myName = name;
    myExplicitIcon = explicitIcon;
    myType = type;
    myParent = parent;
  }

  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public Type getType() {
    return myType;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public Module getModule() {
    // The module comes from the nearest ancestor, so a symbol with no parent has none.
    return myParent != null ? myParent.getModule() : null;
  }

  @Nullable
  @Override
  public PsiElement getPsiElement() {
    return null;
  }

  @Nullable
  @Override
  public Symbol getParentSymbol() {
    return myParent;
  }

  /** The parent's name with this symbol's name after it. */
  @NotNull
  @Override
  public FQN getFQNWithNesting() {
    // Builds the name from the root down: a parent A with no parent gives concat(INVALID, "A") =
    // A, and a child b under it gives A::b. A name starting with :: drops the parent's path, and a
    // null name returns the parent's name unchanged.
    Symbol parent = getParentSymbol();
    FQN parentFQN = parent != null ? parent.getFQNWithNesting() : FQN.INVALID;
    return myName != null ? FQN.Builder.concat(parentFQN, myName) : parentFQN;
  }

  @NotNull
  @Override
  public Collection<? extends PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    PsiElement element = getPsiElement();
    return element != null ? List.of(element) : List.of();
  }

  @Override
  public boolean isSynthetic() {
    // Overrides the interface default, so this is false even though getPsiElement here returns
    // null.
    return false;
  }

  @Override
  public boolean isResolvable() {
    return true;
  }

  @Nullable
  @Override
  public Symbol getSingletonClassSymbol() {
    return null;
  }

  @Nullable
  @Override
  public Icon getExplicitIcon() {
    return myExplicitIcon;
  }

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Classes must match exactly, so symbols of different subclasses with the same fields are
    // never equal.
    if (o == null || getClass() != o.getClass()) return false;
    SymbolImpl that = (SymbolImpl)o;
    // Kinds compare by identity; parents compare with equals, which recurses up the parent chain.
    return Objects.equals(myName, that.myName) && myType == that.myType && Objects.equals(myParent, that.myParent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myType, myParent);
  }

  @Override
  public String toString() {
    return "%s{myName=%s, myType=%s, myParent=%s}".formatted(getClass().getSimpleName(), myName, myType, myParent);
  }
}
