// Stand-in for the host platform: a console with an input editor below its output editor.
package com.intellij.execution.console;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class LanguageConsoleImpl extends ConsoleViewImpl implements LanguageConsoleView {
  private final EditorEx consoleEditor;
  private final Helper helper;
  private final Document inputDocument;
  private String prompt = "> ";
  private boolean editable = true;
  private boolean consoleEditorEnabled = true;
  private Language language;

  public LanguageConsoleImpl(Editor historyViewer, EditorEx consoleEditor) {
    super(historyViewer);
    this.consoleEditor = consoleEditor;
    this.helper = null;
    this.inputDocument = consoleEditor != null ? consoleEditor.getDocument() : new DocumentImpl("", true);
  }

  /** A console whose input is the helper's file, typed into an input editor over its document. */
  public LanguageConsoleImpl(Helper helper) {
    super(helper.project, true);
    this.helper = helper;
    this.inputDocument = new DocumentImpl("", true);
    this.consoleEditor = new InputEditor(helper.project, helper.virtualFile, inputDocument);
    this.language = helper.language;
  }

  @Override
  public EditorEx getConsoleEditor() {
    return consoleEditor;
  }

  @Override
  public EditorEx getCurrentEditor() {
    // Always the input editor, where the platform console returns whichever of its editors last
    // had focus.
    return consoleEditor;
  }

  @Override
  public PsiFile getFile() {
    return helper != null ? helper.getFile() : null;
  }

  public VirtualFile getVirtualFile() {
    return helper != null ? helper.virtualFile : null;
  }

  public String getTitle() {
    return helper != null ? helper.title : null;
  }

  @Override
  public Document getEditorDocument() {
    return inputDocument;
  }

  @Override
  public void setInputText(String text) {
    inputDocument.setText(text);
  }

  @Override
  public String getPrompt() {
    return prompt;
  }

  @Override
  public void setPrompt(String prompt) {
    this.prompt = prompt;
  }

  @Override
  public void setEditable(boolean editable) {
    // Only stores the flag, where the platform console also makes its input editor read-only when
    // the flag is false.
    this.editable = editable;
  }

  @Override
  public boolean isEditable() {
    return editable;
  }

  @Override
  public Language getLanguage() {
    return language;
  }

  @Override
  public void setLanguage(Language language) {
    this.language = language;
  }

  @Override
  public boolean isConsoleEditorEnabled() {
    return consoleEditorEnabled;
  }

  @Override
  public void setConsoleEditorEnabled(boolean enabled) {
    // Only stores the flag, where the platform console also shows or hides the input editor.
    consoleEditorEnabled = enabled;
  }

  /** The input editor of a console: its document and file, on a component of its own (there is no screen, caret or scrolling here). */
  private static final class InputEditor extends com.intellij.openapi.util.UserDataHolderBase implements EditorEx {
    private final Project project;
    private final VirtualFile virtualFile;
    private final Document document;
    private final javax.swing.JComponent component = new javax.swing.JPanel();

    InputEditor(Project project, VirtualFile virtualFile, Document document) {
      this.project = project;
      this.virtualFile = virtualFile;
      this.document = document;
    }

    @Override
    public Document getDocument() {
      return document;
    }

    @Override
    public Project getProject() {
      return project;
    }

    @Override
    public VirtualFile getVirtualFile() {
      return virtualFile;
    }

    @Override
    public javax.swing.JComponent getComponent() {
      return component;
    }

    @Override
    public javax.swing.JComponent getContentComponent() {
      return component;
    }

    @Override
    public boolean isDisposed() {
      return false;
    }

    @Override
    public com.intellij.openapi.editor.CaretModel getCaretModel() {
      return null;
    }

    @Override
    public com.intellij.openapi.editor.SelectionModel getSelectionModel() {
      return null;
    }

    @Override
    public com.intellij.openapi.editor.ScrollingModel getScrollingModel() {
      return null;
    }

    @Override
    public com.intellij.openapi.editor.EditorSettings getSettings() {
      // Null here as well, where a platform editor always returns its settings object.
      return null;
    }
  }

  /** What a console is made of: its project, the file its input is kept in, its title. */
  public static class Helper {
    public final Project project;
    public final VirtualFile virtualFile;
    private String title;
    private final Language language;

    public Helper(Project project, VirtualFile virtualFile) {
      this.project = project;
      this.virtualFile = virtualFile;
      this.title = virtualFile.getName();
      this.language = virtualFile instanceof com.intellij.testFramework.LightVirtualFile light ? light.getLanguage() : null;
    }

    public Helper setTitle(String title) {
      this.title = title;
      return this;
    }

    /** The input parsed as a file. */
    public PsiFile getFile() {
      return PsiManager.getInstance(project).findFile(virtualFile);
    }
  }
}
