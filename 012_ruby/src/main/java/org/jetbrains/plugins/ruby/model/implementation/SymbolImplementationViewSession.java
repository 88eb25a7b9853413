/*
 * Carries the fixed context of one quick-implementation request for a symbol: the project, the
 * editor and file it came from, the symbol, and the single element to show. All five fields are
 * final and set only in the constructor, and the getters return them as given. Project, symbol and
 * element are declared non-null.
 */
package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.codeInsight.hint.ImplementationViewSession;
import com.intellij.model.Symbol;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A quick-implementation popup request for a symbol: where it was asked from, and the implementation it shows. */
public final class SymbolImplementationViewSession implements ImplementationViewSession {
    private final @NotNull Project myProject;
    /**
     * Null when the request did not come from an editor, so users of getEditor must handle that
     * case.
     */
    private final @Nullable Editor myEditor;
    /**
     * May be null independently of the editor.
     */
    private final @Nullable VirtualFile myFile;
    private final @NotNull Symbol mySymbol;
    private final @NotNull SymbolImplementationViewElement myElement;

    public SymbolImplementationViewSession(@NotNull Project project, @Nullable Editor editor, @Nullable VirtualFile file,
                                           @NotNull Symbol symbol, @NotNull SymbolImplementationViewElement element) {
        myProject = project;
        myEditor = editor;
        myFile = file;
        mySymbol = symbol;
        myElement = element;
    }

    public @NotNull Project getProject() {
        return myProject;
    }

    public @Nullable Editor getEditor() {
        return myEditor;
    }

    public @Nullable VirtualFile getFile() {
        return myFile;
    }

    public @NotNull Symbol getSymbol() {
        return mySymbol;
    }

    public @NotNull SymbolImplementationViewElement getElement() {
        return myElement;
    }
}
