/*
 * A file reference for one segment of a require_relative path. Each segment resolves and renames
 * through the base FileReference machinery, except the last segment, which hands both jobs to the
 * wrapped RFileReference. For completion, it walks the segments typed so far, starting from the
 * containing file's directory, to find the directory being completed. It then offers "..", Ruby
 * files, and directories that hold at least one eligible Ruby file. Hidden entries, the file
 * itself and files already required relatively are left out, and directory items insert a
 * separator so the user can keep descending.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFileReference;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RequireInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtilCore;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public class RequireRelativeFileReference extends FileReference {
  @NotNull private final RFileReference myReference;
  /**
   * Virtual file of the element and its parent; both are null when the element has no virtual
   * file, and then getContext returns null so completion offers nothing.
   */
  @Nullable private final VirtualFile myFile;
  @Nullable private final VirtualFile myDirectory;
  @NotNull private final InsertHandler<LookupElement> myAddSeparatorInsertHandler;

  /**
   * Suffixes tried in this order when matching a relative require to a file; the empty suffix
   * comes first so a path written with its extension matches as it stands.
   */
  private static final List<String> FILE_EXTENSIONS = Arrays.asList("", RFileUtilCore.RB_FILE_SUFFIX, ".so", ".dll", ".bundle");

  /**
   * Represents fallback {@link FileReference} inside {@link RFileReferenceSet}
   * that completes files relative to the file that is calling require_relative() directly.
   * <p>
   * Its lookup is computed from the files and directories that exist relative to the directory of the containing file.
   **/
  public RequireRelativeFileReference(@NotNull final RFileReferenceSet set,
                                      @NotNull final RFileReference reference,
                                      final TextRange range,
                                      final int index,
                                      final String text) {
    super(set, range, index, text);
    myReference = reference;
    myFile = PsiUtilCore.getVirtualFile(getElement());
    myDirectory = myFile == null ? null : myFile.getParent();
    // Used for directory and ".." items: appends the separator after the inserted name, commits
    // the document so the PSI matches the new text, then schedules the completion popup for the
    // next segment; does nothing when the editor has no project.
    myAddSeparatorInsertHandler = (context, item) -> {
      Editor editor = context.getEditor();
      final Project project = editor.getProject();
      if (project == null) return;
      EditorModificationUtil.insertStringAtCaret(editor, set.getSeparatorString());
      PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
      AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
    };
  }

  @NotNull
  public RFileReference getRFileReference() {
    return myReference;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    // Only the segment whose range ends where the whole reference ends is resolved through
    // myReference; earlier segments resolve as plain directories.
    ResolveResult[] resolveResults = isLastPathElementReference() ? myReference.multiResolve(incompleteCode) : super.multiResolve(incompleteCode);
    return resolveResults;
  }

  @Override
  protected PsiElement rename(String newElementName) throws IncorrectOperationException {
    if (isLastPathElementReference()) {
      // Drops as many leading characters as this segment lies past the start of the whole
      // reference, e.g. a reference starting at offset 1 and this segment at 5 drops 4 characters,
      // then passes the rest to myReference.
      newElementName = newElementName.substring(getRangeInElement().getStartOffset() - myReference.getRangeInElement().getStartOffset());
      return myReference.handleElementRename(newElementName);
    }
    return super.rename(newElementName);
  }

  @Override
  public Object @NotNull [] getVariants() {
    List<Object> lookups = new ArrayList<>();
    final PsiDirectory context = getContext();
    if (context != null) {
      final PsiDirectory parent = context.getParent();
      // ".." is offered only when the parent directory belongs to the project.
      if (parent != null && context.getManager().isInProject(parent)) {
        lookups.add(LookupElementBuilder.create(parent, "..")
                                        .withIcon(parent.getIcon(0))
                                        .withTypeText(parent.getName())
                                        .withInsertHandler(myAddSeparatorInsertHandler));
      }
      // Computed once per call and shared by the checks of every child below.
      Set<VirtualFile> alreadyRequiredFiles = getAlreadyRequiredFiles();

      for (PsiElement element : context.getChildren()) {
        if (element instanceof PsiFileSystemItem && shouldAddToLookup((PsiFileSystemItem)element, alreadyRequiredFiles)) {
          // add files
          if (element instanceof PsiFile) {
            // Files are offered with the .rb suffix trimmed; other names stay whole.
            lookups.add(LookupElementBuilder.create(element, StringUtil.trimEnd(((PsiFile)element).getName(), RFileUtilCore.RB_FILE_SUFFIX))
                                            .withIcon(element.getIcon(0)));
          }
          // add directories
          if (element instanceof PsiDirectory) {
            lookups.add(
              LookupElementBuilder.create(((PsiDirectory)element)).withIcon(element.getIcon(0)).withInsertHandler(myAddSeparatorInsertHandler));
          }
        }
      }
    }
    Object[] res = lookups.toArray();
    return res;
  }

  /**
   * Given a path, return the RFileReference directory
   *
   * @return PsiDirectory in which path ends
   */
  @Nullable
  private PsiDirectory getContext() {
    if (myDirectory == null) return null;

    final StringBuilder path = new StringBuilder();
    for (FileReference fileReference : getFileReferenceSet().getAllReferences()) {
      // stop at the reference holding the completion placeholder
      if (fileReference.getText().contains("IntellijIdeaRulezzz")) break;
      path.append(fileReference.getText()).append(getFileReferenceSet().getSeparatorString());
    }
    // The joined path, e.g. "lib/utils/", is resolved from the containing file's directory; a
    // missing or non-directory target yields null and so no variants.
    VirtualFile context = myDirectory.findFileByRelativePath(path.toString());
    if ((context != null) && context.isDirectory()) {
      return getElement().getManager().findDirectory(context);
    }
    return null;
  }

  // add files and suitable directories
  private boolean shouldAddToLookup(@Nullable PsiFileSystemItem element, @NotNull Set<@NotNull VirtualFile> alreadyRequiredFiles) {
    // A directory qualifies when it is not dot-named or hidden and some Ruby file in its subtree
    // passes isValidForRequireRelative; processFiles returns false once the processor returns
    // false, so the negation means such a file was found and the scan stopped early. A file
    // qualifies when it passes the same check itself.
    return element instanceof PsiDirectory && !element.getName().startsWith(".") && !element.getVirtualFile().is(VFileProperty.HIDDEN) &&
           !FileTypeIndex.processFiles(RubyFileType.RUBY, file -> !isValidForRequireRelative(file, alreadyRequiredFiles),
                                       GlobalSearchScopesCore.directoryScope((PsiDirectory)element, true)) ||
           element instanceof PsiFile && isValidForRequireRelative(element.getVirtualFile(), alreadyRequiredFiles);
  }

  private boolean isValidForRequireRelative(@Nullable VirtualFile file, @NotNull Set<@NotNull VirtualFile> alreadyRequiredFiles) {
    // Rejects null, dot-named, hidden and non-Ruby files, the file containing this reference, and
    // files it already requires relatively.
    return file != null &&
           !file.getName().startsWith(".") &&
           !file.is(VFileProperty.HIDDEN) &&
           RubyVirtualFileScanner.isRubyFile(file) &&
           !file.equals(myFile) &&
           !alreadyRequiredFiles.contains(file);
  }

  @NotNull
  private Set<@NotNull VirtualFile> getAlreadyRequiredFiles() {
    Set<VirtualFile> result = new HashSet<>();
    if (myDirectory == null) {
      return result;
    }
    // Only relative requires count; each path is tried against myDirectory with every suffix in
    // FILE_EXTENSIONS order and the first existing match is kept, e.g. "helper" tries "helper",
    // then "helper.rb".
    List<RequireInfo> requireInfos = RFileUtil.computeRequires((RFile)getElement().getContainingFile());
    for (RequireInfo info : requireInfos) {
      if (!info.isRelative()) continue;
      for (String ext : FILE_EXTENSIONS) {
        VirtualFile file = myDirectory.findFileByRelativePath(info.getPath() + ext);
        if (file != null) {
          result.add(file);
          break;
        }
      }
    }
    return result;
  }

  private boolean isLastPathElementReference() {
    // True when this segment ends where the whole reference ends, i.e. it is the last path
    // element.
    return getRangeInElement().getEndOffset() == myReference.getRangeInElement().getEndOffset();
  }
}
