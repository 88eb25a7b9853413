/*
 * Supplies the Ruby file type, the context element and the expression code fragment used by the
 * debugger's expression editors. getContextElement finds the element at the given offset of a file
 * and records that offset on it. createExpressionCodeFragment then builds a Ruby fragment against
 * that context and tags it with the EVAL lookup usage location.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProviderBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RubyDataKeys;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocation;
import org.jetbrains.plugins.ruby.statistic.RubyLookupUsageLocationDescriptor;

public class RubyDebuggerEditorsProvider extends XDebuggerEditorsProviderBase {
  @NotNull
  public FileType getFileType() {
    return RubyFileType.RUBY;
  }

  protected PsiElement getContextElement(@NotNull VirtualFile virtualFile, int offset, @NotNull Project project) {
    PsiElement element = RubyDebuggerSupportUtils.getContextElement(virtualFile, offset, project);
    // When no element is found at the offset, null is returned and no offset is recorded.
    if (element == null) {
      return null;
    }
    // Stored as copyable user data so the offset stays attached to copies of the element, keeping
    // the exact offset the context was taken at available alongside it.
    element.putCopyableUserData(RubyDataKeys.RUBY_CONSOLE_CONTEXT_OFFSET_KEY, offset);
    return element;
  }

  protected PsiFile createExpressionCodeFragment(@NotNull Project project,
                                                 @NotNull String text,
                                                 @Nullable PsiElement context,
                                                 boolean isPhysical) {
    RubyExpressionCodeFragment fragment = RubyElementFactory.createExpressionCodeFragment(project, text, context, true);
    // Tags the fragment with the EVAL lookup usage location before it is handed back to the
    // editor.
    RubyLookupUsageLocationDescriptor.markFile(fragment, RubyLookupUsageLocation.EVAL);
    return fragment;
  }
}
