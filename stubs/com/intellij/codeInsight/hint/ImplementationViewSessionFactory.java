// Stand-in for the host platform: makes the quick-implementation popup's session for the caret or the selected completion item.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface ImplementationViewSessionFactory {
  ImplementationViewSession createSession(DataContext dataContext, Project project, boolean isSearchDeep, boolean alwaysIncludeSelf);

  ImplementationViewSession createSessionForLookupElement(Project project, Editor editor, VirtualFile file, Object lookupItemObject,
                                                          boolean isSearchDeep, boolean alwaysIncludeSelf);
}
