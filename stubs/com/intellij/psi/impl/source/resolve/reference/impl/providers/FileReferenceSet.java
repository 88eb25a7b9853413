// Stand-in for the host platform: the references of a slash-separated path in an element, one per segment,
// resolved from the default contexts (directories) on.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class FileReferenceSet {
  public static final Key<Function<PsiFile, Collection<PsiFileSystemItem>>> DEFAULT_PATH_EVALUATOR_OPTION =
    Key.create("DEFAULT_PATH_EVALUATOR_OPTION");

  private final PsiElement myElement;
  private final String myPathString;
  private final int myStartInElement;
  private final FileReference[] myReferences;
  private final Map<Key<?>, Object> myOptions = new HashMap<>();

  public FileReferenceSet(String str, PsiElement element, int startInElement, PsiReferenceProvider provider, boolean caseSensitive) {
    myElement = element;
    myPathString = str;
    myStartInElement = startInElement;
    List<FileReference> references = new ArrayList<>();
    int start = 0;
    // Both provider and caseSensitive are ignored here, and a leading slash gives an empty first
    // segment; IntelliJ honours caseSensitive and resolves absolute paths from root locations.
    for (String segment : str.split("/", -1)) {
      TextRange range = TextRange.from(startInElement + start, segment.length());
      references.add(createFileReference(range, references.size(), segment));
      start += segment.length() + 1;
    }
    myReferences = references.toArray(new FileReference[0]);
  }

  public PsiElement getElement() {
    return myElement;
  }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  public String getPathString() {
    return myPathString;
  }

  public String getSeparatorString() {
    return "/";
  }

  public int getStartInElement() {
    return myStartInElement;
  }

  public FileReference getLastReference() {
    return myReferences.length == 0 ? null : myReferences[myReferences.length - 1];
  }

  /** What the whole path resolves to: the file or directory of its last segment, or null. */
  public PsiFileSystemItem resolve() {
    FileReference last = getLastReference();
    return last != null && last.resolve() instanceof PsiFileSystemItem item ? item : null;
  }

  public boolean absoluteUrlNeedsStartSlash() {
    return true;
  }

  /** The path of the item from the first default context that holds it, or null. */
  public String getRelativePathForFile(PsiFileSystemItem item) {
    for (PsiFileSystemItem context : getDefaultContexts()) {
      String path = PsiFileSystemItemUtil.getRelativePathFromAncestor(item, context);
      if (path != null) return path;
    }
    return null;
  }

  /** Which files completion offers; all of them unless a subclass says otherwise. */
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }

  public boolean supportsExtendedCompletion() {
    return true;
  }

  public <T> FileReferenceSet addCustomization(Key<T> key, T value) {
    myOptions.put(key, value);
    return this;
  }

  /** The directories the first segment is looked up in: what the default path evaluator gives, else the element's directory. */
  @SuppressWarnings("unchecked")
  public Collection<PsiFileSystemItem> getDefaultContexts() {
    PsiFile file = myElement.getContainingFile();
    Function<PsiFile, Collection<PsiFileSystemItem>> evaluator =
      (Function<PsiFile, Collection<PsiFileSystemItem>>)myOptions.get(DEFAULT_PATH_EVALUATOR_OPTION);
    if (evaluator != null) return evaluator.apply(file);
    // The file reference helpers are not consulted here, whereas IntelliJ also asks them for
    // default contexts.
    return file == null || file.getParent() == null ? List.of() : List.of(file.getParent());
  }

  public FileReference[] getAllReferences() {
    return myReferences;
  }
}
