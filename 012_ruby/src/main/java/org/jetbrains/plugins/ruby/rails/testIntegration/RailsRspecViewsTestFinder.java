/*
 * Pairs Rails view templates with their RSpec view specs for test navigation, handing the mapping
 * in both directions to the view and view-spec models. From a spec, findClassesForTest builds the
 * spec model and returns its view's file. From a view, findTestsForClass returns its spec's file.
 * An unrecognised file, or one with no counterpart, gives an empty list.
 */
package org.jetbrains.plugins.ruby.rails.testIntegration;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.testIntegration.TestFinder;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.rspec.model.RailsRSpecViewTest;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

import static com.intellij.util.ObjectUtils.doIfNotNull;

/**
 * Rails views TestFinder.
 * View app/views/name/index.html.erb, spec spec/views/name/index.html.erb_spec.rb
 */
public final class RailsRspecViewsTestFinder implements TestFinder {

  @Override
  public PsiElement findSourceElement(@NotNull PsiElement from) {
    // Navigation works per file, so the element's containing file stands for it.
    return from.getContainingFile();
  }

  @NotNull
  @Override
  public Collection<PsiElement> findClassesForTest(@NotNull PsiElement element) {
    // doIfNotNull returns null when there is no containing file, so that case and an unrecognised
    // spec both end in the empty result.
    final var viewTest = doIfNotNull(
        element.getContainingFile(),
        RailsRSpecViewTest::fromFile
    );
    if (viewTest == null) {
      return Collections.emptyList();
    }
    final var view = viewTest.getView();
    if (view == null) {
      return Collections.emptyList();
    }
    // createMaybeSingletonList gives a one-element list for a file and an empty list for null.
    return ContainerUtil.createMaybeSingletonList(view.getPsiFile());
  }

  @NotNull
  @Override
  public Collection<PsiElement> findTestsForClass(@NotNull PsiElement element) {
    final var view = doIfNotNull(
        element.getContainingFile(),
        RailsView::fromFile
    );
    if (view == null) {
      return Collections.emptyList();
    }
    final var viewSpecTest = view.getSpecTest();
    if (viewSpecTest == null) {
      return Collections.emptyList();
    }
    return ContainerUtil.createMaybeSingletonList(viewSpecTest.getPsiFile());
  }

  @Override
  public boolean isTest(@NotNull PsiElement element) {
    return RSpecUtil.isFileWithRSpecTestFileName(PsiUtilCore.getVirtualFile(element));
  }
}
