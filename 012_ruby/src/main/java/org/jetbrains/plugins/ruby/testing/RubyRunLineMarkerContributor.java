/*
 * Shared helpers for Ruby gutter run markers on tests: they build marker info whose icon shows the
 * last stored state of the test and whose actions are the executor actions. Line-based URLs give a
 * location key for tests identified by position in a file.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.execution.TestStateStorage;
import com.intellij.execution.lineMarker.ExecutorAction;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public abstract class RubyRunLineMarkerContributor extends RunLineMarkerContributor {
  public static final int RSPEC_TEST_ORDER = 1;
  public static final int MINITEST_TEST_ORDER = 2;

  public static Info getInfo(@NotNull PsiElement e, @NotNull String url, boolean isGroup, int importance) {
    return getInfo(e, ContainerUtil.ar(url), isGroup, importance);
  }

  @NotNull
  public static Info getInfo(@NotNull PsiElement element, String @NotNull [] possibleLocationUrls, boolean isGroup, int importance) {
    final TestStateStorage testStateStorage = TestStateStorage.getInstance(element.getProject());
    // Candidate URLs are tried in the given order and the first with a recorded state is used, so
    // callers list them by preference; with no match the empty string goes on to the icon lookup.
    final String locationUrl = Arrays.stream(possibleLocationUrls).filter(url -> testStateStorage.getState(url) != null)
                                     .findFirst().orElse("");
    // importance is handed to ExecutorAction.getActions unchanged.
    return new Info(getTestStateIcon(locationUrl, element.getProject(), isGroup), ExecutorAction.getActions(importance),
                    RUN_TEST_TOOLTIP_PROVIDER);
  }

  @NotNull
  protected static String getLineBasedLocationURL(@NotNull PsiElement e) {
    final Project project = e.getProject();
    final PsiFile file = e.getContainingFile();
    final Document doc = PsiDocumentManager.getInstance(project).getDocument(file);
    assert doc != null;
    // getLineNumber is 0-based, so an element starting on the third line of a file yields the file
    // URL followed by ":3".
    return file.getVirtualFile().getUrl() + ":" + (doc.getLineNumber(e.getTextOffset()) + 1);
  }
}
