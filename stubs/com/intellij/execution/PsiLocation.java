// Stand-in for the host platform: a location holding a PSI element and its project.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final E myElement;
  private final Project myProject;

  public PsiLocation(Project project, E element) {
    myProject = project;
    myElement = element;
  }

  public PsiLocation(E element) {
    this(element.getProject(), element);
  }

  public static <T extends PsiElement> Location<T> fromPsiElement(T element) {
    return element == null ? null : new PsiLocation<>(element);
  }

  public static <T extends PsiElement> Location<T> fromPsiElement(Project project, T element) {
    return element == null ? null : new PsiLocation<>(project, element);
  }

  @Override
  public E getPsiElement() {
    return myElement;
  }

  @Override
  public Project getProject() {
    return myProject;
  }
}
