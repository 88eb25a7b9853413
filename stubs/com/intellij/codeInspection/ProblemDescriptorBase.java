// Stand-in for the host platform: a problem found between two elements of a file, holding what it was made with.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement startElement;
  private final PsiElement endElement;
  private final String descriptionTemplate;
  private final LocalQuickFix[] fixes;
  private final ProblemHighlightType highlightType;
  private final boolean afterEndOfLine;
  private final TextRange rangeInElement;
  private final boolean tooltip;
  private final boolean onTheFly;

  public ProblemDescriptorBase(PsiElement startElement, PsiElement endElement, String descriptionTemplate, LocalQuickFix[] fixes,
                               ProblemHighlightType highlightType, boolean isAfterEndOfLine, TextRange rangeInElement,
                               boolean showTooltip, boolean onTheFly) {
    this.startElement = startElement;
    this.endElement = endElement;
    this.descriptionTemplate = descriptionTemplate;
    this.fixes = fixes;
    this.highlightType = highlightType;
    this.afterEndOfLine = isAfterEndOfLine;
    this.rangeInElement = rangeInElement;
    this.tooltip = showTooltip;
    this.onTheFly = onTheFly;
  }

  /**
   * Gives the start element even when the end element differs, unlike the platform, which then
   * gives their common parent.
   */
  @Override
  public PsiElement getPsiElement() {
    return startElement;
  }

  @Override
  public PsiElement getStartElement() {
    return startElement;
  }

  @Override
  public PsiElement getEndElement() {
    return endElement;
  }

  @Override
  public TextRange getTextRangeInElement() {
    return rangeInElement;
  }

  @Override
  public ProblemHighlightType getHighlightType() {
    return highlightType;
  }

  @Override
  public boolean isAfterEndOfLine() {
    return afterEndOfLine;
  }

  @Override
  public boolean showTooltip() {
    return tooltip;
  }

  /** The file of the start element. */
  public VirtualFile getContainingFile() {
    PsiFile file = startElement == null ? null : startElement.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }

  public boolean isOnTheFly() {
    return onTheFly;
  }

  @Override
  public String getDescriptionTemplate() {
    return descriptionTemplate;
  }

  public String getTooltipTemplate() {
    return descriptionTemplate;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return fixes;
  }
}
