/*
 * Base for Ruby goto actions whose subclasses supply the navigation targets. invoke captures the
 * search scope, the caret offset and a smart pointer to the file on the calling thread. It then
 * computes targets in a non-blocking read action on the application executor and hands them to the
 * UI thread. There a popup titled from the title supplier either navigates to a target or shows
 * the hint from the error supplier when the list is empty.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.model.Pointer;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;

public abstract class RubyGotoSymbolHandler implements CodeInsightActionHandler {

  /**
   * Both suppliers are evaluated only on the UI thread, once the targets are ready.
   */
  private final Supplier<@NlsContexts.PopupTitle String> myTitleSupplier;
  private final Supplier<@NlsContexts.HintText String> myErrorLabelSupplier;

  protected RubyGotoSymbolHandler(@NotNull Supplier<@NlsContexts.PopupTitle String> titleSupplier,
                                  @NotNull Supplier<@NlsContexts.HintText String> errorLabelSupplier) {
    myTitleSupplier = titleSupplier;
    myErrorLabelSupplier = errorLabelSupplier;
  }

  /**
   * Runs inside a non-blocking read action off the UI thread, with the offset taken when the
   * action was invoked. It must only read.
   */
  protected abstract @NotNull List<? extends NavigationTarget> getNavigationTargets(@NotNull Project project,
                                                                                    @NotNull SearchScope searchScope,
                                                                                    @NotNull PsiFile file,
                                                                                    int offset);

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // The whole project scope, libraries included, is searched.
    SearchScope searchScope = GlobalSearchScope.allScope(project);
    // Read now, so caret moves made while the background task runs don't change the query.
    int offset = editor.getCaretModel().getOffset();
    // The smart pointer lets the background task find the file after it has been reparsed.
    Pointer<PsiFile> psiFilePointer = SmartPointerManager.createPointer(psiFile);
    // A non-blocking read action can be cancelled and restarted by write actions.
    // ModalityState.any() lets the result be shown even while a modal dialog is open.
    ReadAction.<List<? extends NavigationTarget>>nonBlocking(() -> {
                             PsiFile file = psiFilePointer.dereference();
                             // The file became invalid before the task ran. The empty list leads
                             // to the no-targets hint.
                             if (file == null) return Collections.emptyList();
                             return getNavigationTargets(project, searchScope, file, offset);
                           }
      )
      .finishOnUiThread(
        ModalityState.any(),
        navigationTargets -> NavigationTargetPopup
          .builder(navigationTargets)
          .withTitle(myTitleSupplier.get())
          .withHintOnNoTargets(editor, myErrorLabelSupplier.get())
          .navigateOrShowInBestPositionFor(editor)
      )
      .submit(AppExecutorUtil.getAppExecutorService());
  }
}
