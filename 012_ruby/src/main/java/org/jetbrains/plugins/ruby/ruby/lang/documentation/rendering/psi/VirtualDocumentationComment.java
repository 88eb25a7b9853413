package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocCommentBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

/**
 * Virtual PSI element that represents documentation comment, may be used
 * in any case, when psi is not available at all.
 * <p>
 * Such element might store any comment text, not considering whether it is
 * actual ruby doc comment or not. The latter should be extracted using
 * appropriate document rendering feature.
 */
public abstract class VirtualDocumentationComment extends FakePsiElement implements PsiDocCommentBase {

  /**
   * Parent and range are fixed at construction; all text is read lazily from the parent's
   * containing file through the range.
   */
  private final PsiElement myParent;
  private final TextRange myRange;

  public VirtualDocumentationComment(@NotNull PsiElement parent, @NotNull TextRange range) {
    myParent = parent;
    myRange = range;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public PsiElement getParent() {
    return myParent;
  }

  /**
   * {@inheritDoc}
   */
  @Nullable
  @Override
  public TextRange getTextRange() {
    return myRange;
  }

  /**
   * {@inheritDoc}
   */
  @Nullable
  @Override
  public String getText() {
    // The range must lie within the current text of the parent's file, otherwise substring fails;
    // the text is recomputed on every call.
    return myRange.substring(myParent.getContainingFile().getText());
  }

  @Nullable
  @Override
  public PsiElement getOwner() {
    return myParent;
  }

  @NotNull
  @Override
  public IElementType getTokenType() {
    // Reported as a line comment token regardless of subclass, including block comments.
    return RubyTokenTypes.TLINE_COMMENT;
  }

  public abstract List<String> getCommentLines();
}
