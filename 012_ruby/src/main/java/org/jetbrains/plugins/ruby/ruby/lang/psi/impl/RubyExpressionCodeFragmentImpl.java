/*
 * Implements a Ruby expression code fragment as a file-like PSI element that has no syntax tree.
 * Its text lives in a VirtualFile, usually a LightVirtualFile built from the given name and text.
 * Every text query (length, range, matching, search) goes through getText, so all of them see an
 * empty string when the file is not a LightVirtualFile. An optional context element, set after
 * construction, drives the language level and the resolve scope; without it they fall back to the
 * latest level and the whole project. Structural queries return empty lists or null, and each edit
 * operation throws IncorrectOperationException.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.LocalTimeCounter;
import java.util.List;
import javax.swing.Icon;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * An expression fragment: a file in memory with the fragment's text, read in the scope of its context element.
 * There is no Ruby parser here, so the fragment has no statements; its text, file, context and language level are
 * kept.
 */
public class RubyExpressionCodeFragmentImpl extends PsiElementBase implements RubyExpressionCodeFragment {
  private final Project myProject;
  private final VirtualFile myVirtualFile;
  private final boolean myPhysical;
  /**
   * Fixed when the instance is created and never advanced, so getModificationStamp returns the
   * same value for the fragment's whole life; a copy gets a new stamp because it is a new
   * instance.
   */
  private final long myModificationStamp = LocalTimeCounter.currentTime();
  /**
   * The only mutable field: it stays null until setContext is called, and getLanguageLevel and
   * getResolveScope read null as no context.
   */
  private PsiElement myContext;

  public RubyExpressionCodeFragmentImpl(Project project, String name, CharSequence text, boolean isPhysical) {
    // Wraps the text in a LightVirtualFile named after the fragment, so getText can later read it
    // back through getContent.
    this(project, new LightVirtualFile(name, text), isPhysical);
  }

  /**
   * With any other kind of VirtualFile the fragment's text reads as empty, because getText only
   * reads LightVirtualFile content.
   */
  public RubyExpressionCodeFragmentImpl(Project project, VirtualFile virtualFile, boolean isPhysical) {
    myProject = project;
    myVirtualFile = virtualFile;
    myPhysical = isPhysical;
  }

  /** The element the fragment is read at; null for none. */
  public void setContext(PsiElement context) {
    myContext = context;
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }

  @Override
  public String getText() {
    // Reads the content on every call rather than caching it. For example, a LightVirtualFile
    // holding "a + 1" gives a length of 5 and a range of 0 to 5 in the methods below.
    return myVirtualFile instanceof LightVirtualFile light ? light.getContent().toString() : "";
  }

  @Override
  public LanguageLevel getLanguageLevel() {
    // Delegates to the context only when it is a Ruby element; a non-Ruby context or null gives
    // the latest level.
    return myContext instanceof RPsiElement element ? element.getLanguageLevel() : LanguageLevel.latest();
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public String getName() {
    return myVirtualFile.getName();
  }

  @Override
  public PsiElement setName(String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment cannot be renamed");
  }

  @Override
  public boolean isPhysical() {
    return myPhysical;
  }

  @Override
  public long getModificationStamp() {
    return myModificationStamp;
  }

  @Override
  public Language getLanguage() {
    return RubyLanguage.INSTANCE;
  }

  @Override
  public FileType getFileType() {
    return RubyFileType.RUBY;
  }

  @Override
  public PsiManager getManager() {
    // Looked up from the project on each call rather than stored.
    return PsiManager.getInstance(myProject);
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public PsiFile getOriginalFile() {
    return this;
  }

  @Override
  public FileViewProvider getViewProvider() {
    // Null, like getNode, because the fragment is built without a FileViewProvider.
    return null;
  }

  @Override
  public PsiDirectory getContainingDirectory() {
    return null;
  }

  @Override
  public PsiDirectory getParent() {
    return null;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public TextRange getTextRange() {
    // Always starts at 0 and spans the whole text, since the fragment acts as its own file.
    return new TextRange(0, getTextLength());
  }

  @Override
  public int getTextLength() {
    return getText().length();
  }

  @Override
  public char[] textToCharArray() {
    return getText().toCharArray();
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  @Override
  public boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    // Dispatches to visitFile, so visitors treat the fragment as a file.
    visitor.visitFile(this);
  }

  @Override
  public PsiElement copy() {
    // Builds a non-physical copy from the current name and text, and only the context reference is
    // shared. If this fragment wraps a file that is not a LightVirtualFile, getText is empty, so
    // the copy's new LightVirtualFile is empty too.
    RubyExpressionCodeFragmentImpl copy = new RubyExpressionCodeFragmentImpl(myProject, getName(), getText(), false);
    copy.setContext(myContext);
    return copy;
  }

  @Override
  public PsiElement add(PsiElement element) throws IncorrectOperationException {
    // Throws because there is no tree to insert into; the sibling add, delete and replace methods
    // refuse edits the same way.
    throw new IncorrectOperationException("A code fragment without a tree cannot be edited");
  }

  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment without a tree cannot be edited");
  }

  @Override
  public PsiElement addAfter(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment without a tree cannot be edited");
  }

  @Override
  public PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment without a tree cannot be edited");
  }

  @Override
  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment without a tree cannot be edited");
  }

  @Override
  public void delete() throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment cannot be deleted");
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment without a tree cannot be edited");
  }

  @Override
  public PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException("A code fragment cannot be replaced");
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public GlobalSearchScope getResolveScope() {
    // Uses the context's scope when a context is set, otherwise allScope, which covers the project
    // and its libraries.
    return myContext != null ? myContext.getResolveScope() : GlobalSearchScope.allScope(myProject);
  }

  @Override
  public SearchScope getUseScope() {
    // Limited to the fragment's own file, whatever the context is.
    return GlobalSearchScope.fileScope(myProject, myVirtualFile);
  }

  @Override
  public FileASTNode getNode() {
    // Null because no parser builds a tree here; the structural methods below return empty lists
    // or null to match.
    return null;
  }

  @Override
  public Icon getIcon(int flags) {
    return RubyFileType.RUBY.getIcon();
  }

  @Override
  public ItemPresentation getPresentation() {
    return null;
  }

  @Override
  public RCompoundStatement getCompoundStatement() {
    return null;
  }

  @Override
  public List<RPsiElement> getStatements() {
    return List.of();
  }

  @Override
  public List<RPsiStructureElement> getStructureElements() {
    return List.of();
  }

  @Override
  public Type getSymbolType() {
    // Reports itself as a file-level container with the invalid FQN, the same empty namespace a
    // top-level container uses.
    return Type.FILE;
  }

  @Override
  public FQN getFQN() {
    return FQN.INVALID;
  }

  @Override
  public FQN getFQNWithNesting() {
    return FQN.INVALID;
  }

  /**
   * No parent container, scope or control flow is computed, so resolve code gets null for each of
   * them.
   */
  @Override
  public RContainer getParentContainer() {
    return null;
  }

  @Override
  public Scope getScope() {
    return null;
  }

  @Override
  public RControlFlow getControlFlow() {
    return null;
  }
}
