// Stand-in for the host platform: a change in a parsed tree.
package com.intellij.psi;

import java.util.EventObject;

/**
 * Concrete with setters here; the platform's class is abstract and only its implementation sets
 * the fields.
 */
public class PsiTreeChangeEvent extends EventObject {
  public static final String PROP_WRITABLE = "writable";
  public static final String PROP_FILE_NAME = "fileName";
  public static final String PROP_DIRECTORY_NAME = "directoryName";
  private PsiElement parent;
  private PsiElement oldParent;
  private PsiElement newParent;
  private PsiElement element;
  private PsiFile file;
  private String propertyName;

  public PsiTreeChangeEvent(PsiManager manager) {
    super(manager);
  }

  public PsiElement getParent() {
    return parent;
  }

  public void setParent(PsiElement parent) {
    this.parent = parent;
  }

  public PsiElement getOldParent() {
    return oldParent;
  }

  public void setOldParent(PsiElement oldParent) {
    this.oldParent = oldParent;
  }

  public PsiElement getNewParent() {
    return newParent;
  }

  public void setNewParent(PsiElement newParent) {
    this.newParent = newParent;
  }

  public PsiElement getElement() {
    return element;
  }

  public void setElement(PsiElement element) {
    this.element = element;
  }

  public PsiFile getFile() {
    return file;
  }

  public void setFile(PsiFile file) {
    this.file = file;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  private PsiElement child;

  public PsiElement getChild() {
    return child;
  }

  public void setChild(PsiElement child) {
    this.child = child;
  }
}
