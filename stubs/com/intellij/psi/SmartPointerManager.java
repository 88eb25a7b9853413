// Stand-in for the host platform: makes pointers to PSI elements; here a pointer holds its element.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class SmartPointerManager {
  private static final SmartPointerManager INSTANCE = new SmartPointerManager();

  public static SmartPointerManager getInstance(Project project) {
    return INSTANCE;
  }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return INSTANCE.createSmartPsiElementPointer(element);
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    // Holds the element itself: unlike the platform's pointers, it cannot find the element again
    // after reparsing and gives null instead.
    return new SmartPsiElementPointer<>() {
      @Override
      public E getElement() {
        return element.isValid() ? element : null;
      }

      @Override
      public PsiFile getContainingFile() {
        return element.getContainingFile();
      }

      @Override
      public VirtualFile getVirtualFile() {
        PsiFile file = element.getContainingFile();
        return file == null ? null : file.getVirtualFile();
      }

      @Override
      public Project getProject() {
        return element.getProject();
      }
    };
  }
}
