package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;

/**
 * The reference from the path of a require-like call to the files it loads: the path resolves relative to the requiring
 * file's directory or over its load path. The range is the path string's value inside the call.
 */
public class RFileReference extends PsiReferenceBase<RPossibleCall> implements PsiPolyVariantReference {
  private final RPsiElement myArgument;
  private final RPsiElement myRequirement;
  private final boolean myRelativeToDirectory;
  private final String myPathPrefix;

  public RFileReference(RPossibleCall call, RPsiElement argument, RPsiElement requirement, boolean relativeToDirectory, String pathPrefix) {
    // The value range is relative to the requirement, so it is moved by the requirement's offset
    // in the call. For a call at 0 with the requirement at 8 and a value range of 1..4, the range
    // becomes 9..12.
    super(call, ElementManipulators.getValueTextRange(requirement)
      .shiftRight(requirement.getTextRange().getStartOffset() - call.getTextRange().getStartOffset()));
    myArgument = argument;
    myRequirement = requirement;
    myRelativeToDirectory = relativeToDirectory;
    myPathPrefix = pathPrefix;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    PsiFile file = myElement.getContainingFile();
    // Outside a Ruby file, nothing resolves.
    if (!(file instanceof RFile)) return ResolveResult.EMPTY_ARRAY;
    List<ResolveResult> results = new ArrayList<>();
    for (VirtualFile found : RFileUtil.getFilesByRPsiElement((RFile)file, myRelativeToDirectory, myRequirement, myPathPrefix)) {
      PsiFile psiFile = file.getManager().findFile(found);
      // Found files that have no PSI file are dropped.
      if (psiFile != null) results.add(new PsiElementResolveResult(psiFile));
    }
    return results.toArray(ResolveResult.EMPTY_ARRAY);
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    // With several files, resolve gives null; multiResolve lists them all.
    return results.length == 1 ? results[0].getElement() : null;
  }

  /** Writes the new file name (without ".rb") in place of the path's last segment; the argument is built anew. */
  @Override
  public PsiElement handleElementRename(String text) {
    // The range is made relative to the argument, since the rename edits the argument. With the
    // argument at 8 in a call at 0, 9..12 becomes 1..4.
    TextRange range = getRangeInElement().shiftLeft(myArgument.getTextRange().getStartOffset() - myElement.getTextRange().getStartOffset());
    return RFileUtil.getInstance().rename(myArgument, range, text);
  }
}
