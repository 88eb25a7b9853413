/*
 * Maps Ruby source files to their test files and back, using file names only: a source file
 * `foo.rb` pairs with `foo_spec.rb` and `foo_test.rb`. Going from a test to its source strips the
 * suffix and keeps candidates outside test sources, while going from a source to its tests appends
 * each suffix and keeps candidates inside test sources. Both directions hand their candidates to
 * `sortCandidatesByProximity`, which ranks them by folders shared with the starting file and turns
 * them into PSI files. Whether an element counts as a test is also decided by its file name.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.intellij.execution.testframework.sm.TestsLocationProviderUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.testIntegration.TestFinder;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class RubyTestFinder implements TestFinder {

  @Override
  public PsiElement findSourceElement(@NotNull PsiElement from) {
    // Returns null when the element has no containing file. Template-language files are returned
    // whole; any other file yields the Ruby tree from its view provider.
    return ObjectUtils.doIfNotNull(from.getContainingFile(), file -> {
      FileViewProvider provider = file.getViewProvider();
      if (provider instanceof TemplateLanguageFileViewProvider) {
        return file;
      }
      else {
        return provider.getPsi(RubyLanguage.INSTANCE);
      }
    });
  }

  @Override
  public @NotNull Collection<PsiElement> findClassesForTest(@NotNull PsiElement element) {
    // Elements that are not Ruby give an empty result, as they do when no virtual file backs the
    // element.
    if (element.getLanguage() != RubyLanguage.INSTANCE) return Collections.emptyList();
    Project project = element.getProject();

    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    if (file == null) return Collections.emptyList();

    String filename = file.getName();
    List<TestsLocationProviderUtil.FileInfo> candidates = new ArrayList<>();

    // The two suffixes are checked separately, and a name can end with at most one of them. For
    // example, `user_spec.rb` is looked up as `user.rb`.
    for (String suffix : List.of("_spec.rb", "_test.rb")) {
      if (filename.endsWith(suffix)) {
        TestsLocationProviderUtil.collectCandidates(project, filename.replaceFirst(suffix, ".rb"), false).stream()
          .filter(it -> !TestSourcesFilter.isTestSources(it.getFile(), project))
          .forEach(candidates::add);
      }
    }
    return sortCandidatesByProximity(project, candidates, file);
  }

  @Override
  public @NotNull Collection<PsiElement> findTestsForClass(@NotNull PsiElement element) {
    if (element.getLanguage() != RubyLanguage.INSTANCE) return Collections.emptyList();
    Project project = element.getProject();

    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    // A file that is already in test sources gets no test lookup.
    if (file == null || TestSourcesFilter.isTestSources(file, project)) return Collections.emptyList();

    String name = file.getNameWithoutExtension();
    List<TestsLocationProviderUtil.FileInfo> candidates = new ArrayList<>();

    // Both `name_spec.rb` and `name_test.rb` are collected, spec candidates first. The proximity
    // sort then sets the final order.
    for (String suffix : List.of("_spec.rb", "_test.rb")) {
      TestsLocationProviderUtil.collectCandidates(project, name + suffix, false).stream()
        .filter(it -> TestSourcesFilter.isTestSources(it.getFile(), project))
        .forEach(candidates::add);
    }
    return sortCandidatesByProximity(project, candidates, file);
  }

  @Override
  public boolean isTest(@NotNull PsiElement element) {
    final VirtualFile file = PsiUtilCore.getVirtualFile(element);
    // Only the file name is checked, against either RSpec or Test::Unit naming.
    return RSpecUtil.isFileWithRSpecTestFileName(file) || TestUnitUtil.isFileWithValidTestUnitFileName(file, false);
  }

  @Override
  public boolean navigateToTestImmediately(@NotNull PsiElement element) {
    // Returns true exactly when `isTest` does.
    return isTest(element);
  }

  private static @NotNull List<PsiElement> sortCandidatesByProximity(final @NotNull Project project,
                                                                     @NotNull List<TestsLocationProviderUtil.FileInfo> candidates,
                                                                     final @NotNull VirtualFile file) {
    VirtualFile parent = file.getParent();
    // Builds the parent folder names, nearest first. For example, `/home/p/app/models` splits into
    // `"", home, p, app, models`; reversing and dropping blanks gives `models, app, p, home`. A
    // file with no parent gives an empty list.
    List<String> folders = parent != null
                           ? ContainerUtil.filter(ContainerUtil.reverse(List.of(parent.getPath().split("/"))), folder -> !folder.isBlank())
                           : Collections.emptyList();

    PsiManager manager = PsiManager.getInstance(project);
    return TestsLocationProviderUtil.findFilesClosestToTarget(folders, candidates, 0).stream()
      .<PsiElement>mapMulti((it, consumer) -> {
        final PsiFile psiFile = manager.findFile(it);
        // Candidates that have no PSI file are dropped, so the result can be shorter than the list
        // of candidates.
        if (psiFile != null) {
          consumer.accept(psiFile);
        }
      }).toList();
  }
}
