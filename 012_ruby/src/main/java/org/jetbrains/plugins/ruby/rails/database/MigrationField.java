/*
 * Holds a named, typed migration field together with smart pointers to the PSI elements that
 * declare it. Name and type stay mutable after construction. Declarations are kept as pointers and
 * resolved only on demand. getDeclarations and getVirtualFile skip pointers whose element or file
 * no longer resolves.
 */
package org.jetbrains.plugins.ruby.rails.database;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MigrationField {
  @NlsSafe private String myName;
  private String myDataType;
  /**
   * Several declarations may point at the same field, and addDeclaration appends without checking
   * for duplicates.
   */
  private final @NotNull List<SmartPsiElementPointer<?>> myDeclarations = new ArrayList<>();

  private MigrationField(@NonNls String name, @NonNls String dataType) {
    myName = name;
    myDataType = dataType;
  }

  public MigrationField(String name, @NonNls String dataType, PsiElement declaration) {
    this(name, dataType);
    addDeclaration(declaration);
  }

  public @Nullable @NlsSafe String getName() {
    return myName;
  }

  public @Nullable @NlsSafe String getDataType() {
    return myDataType;
  }

  public void setName(String name) {
    myName = name;
  }

  public void setDataType(String dataType) {
    myDataType = dataType;
  }

  public void addDeclaration(PsiElement declaration) {
    myDeclarations.add(createPointerFor(declaration));
  }

  /**
   * Needs the element's project to reach its SmartPointerManager, so the declaration must not be
   * null.
   */
  public static SmartPsiElementPointer<PsiElement> createPointerFor(@NotNull PsiElement declaration) {
    return SmartPointerManager.getInstance(declaration.getProject()).createSmartPsiElementPointer(declaration);
  }

  @ApiStatus.Internal
  public @Nullable VirtualFile getVirtualFile() {
    // Returns the file of the first pointer that still has one, or null when none does or the list
    // is empty.
    for (SmartPsiElementPointer<?> declaration : myDeclarations) {
      VirtualFile file = declaration.getVirtualFile();
      if (file != null) {
        return file;
      }
    }
    return null;
  }

  /**
   * Builds a fresh list on each call, so callers may change it without touching the stored
   * pointers.
   */
  public @NotNull List<PsiElement> getDeclarations() {
    List<PsiElement> result = new ArrayList<>();
    for (SmartPsiElementPointer<?> pointer : myDeclarations) {
      PsiElement element = pointer.getElement();
      if (element != null) {
        result.add(element);
      }
    }
    return result;
  }

  public @NotNull List<SmartPsiElementPointer<?>> getDeclarationPointers() {
    // Read-only view over the live list: later addDeclaration calls show through it.
    return Collections.unmodifiableList(myDeclarations);
  }
}
