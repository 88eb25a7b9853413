/*
 * Checks whether a directory subtree holds Ruby files named like tests, and turns the current
 * selection into a list of files plus a run configuration name. The selection path is
 * getAndFlattenAllSelectedFiles, which reads the PSI element array from the data context, then
 * flattenAllSelectedFiles, which maps each element to files through the caller's filter.
 * createConfName then names a configuration from the resulting list. No state is shared; every
 * method is static.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public final class RubyTestFrameworksUtil {
  /**
   * Predicate that accepts every file it is given.
   */
  public static final Predicate<? super VirtualFile> TRUE = (virtualFile) -> true;

  public static boolean containsSpecFiles(@NotNull final PsiDirectory directory) {
    // Only the ".rb" spec suffix matches, and the search covers the whole subtree below the
    // directory.
    return containsFiles(directory, (file) -> file.getName().endsWith("_spec.rb"));
  }

  public static boolean containsMinitestFiles(@NotNull final PsiDirectory directory) {
    // Spec files match here too, so any directory for which containsSpecFiles is true also passes
    // this check; "test_user.rb" matches by its prefix alone.
    return containsFiles(directory, (file) -> file.getName().startsWith("test_") || file.getName().endsWith("_test.rb") || file.getName().endsWith("_spec.rb"));
  }

  /**
   * The outer negation turns "processing was stopped" into true; when no Ruby file in the subtree
   * matches, processFiles finishes and this returns false.
   */
  private static boolean containsFiles(@NotNull final PsiDirectory directory, final VirtualFileFilter filter) {
    // processing stops (returns false) as soon as a matching file is found
    return !FileTypeIndex.processFiles(RubyFileType.RUBY, file -> !filter.accept(file),
                                       GlobalSearchScopesCore.directoryScope(directory.getProject(), directory.getVirtualFile(), true));
  }

  @NotNull
  public static PsiElement @NotNull [] getPsiElementArray(@NotNull DataContext dataContext) {
    // Falls back to an empty array when the context has no PSI elements, so callers never receive
    // null.
    return ObjectUtils.chooseNotNull(PlatformCoreDataKeys.PSI_ELEMENT_ARRAY.getData(dataContext), PsiElement.EMPTY_ARRAY);
  }

  @NotNull
  public static List<VirtualFile> getAndFlattenAllSelectedFiles(@NotNull DataContext dataContext, @NotNull Condition<? super VirtualFile> filter) {
    PsiElement[] elements = getPsiElementArray(dataContext);
    return flattenAllSelectedFiles(elements, filter);
  }

  @NotNull
  public static List<VirtualFile> flattenAllSelectedFiles(@NotNull PsiElement @NotNull [] elements) {
    return flattenAllSelectedFiles(elements, Conditions.alwaysTrue());
  }

  @NotNull
  public static List<VirtualFile> flattenAllSelectedFiles(@NotNull PsiElement @NotNull [] elements, @NotNull Condition<? super VirtualFile> filter) {
    // A directory contributes only its direct children that pass the filter, not deeper
    // descendants. Any other element contributes its containing file, and elements with no file
    // are dropped.
    List<VirtualFile> list = ContainerUtil.flatMap(List.of(elements), (psi) -> {
      if (psi instanceof PsiDirectory) {
        var vFiles = ((PsiDirectory)psi).getVirtualFile().getChildren();
        return ContainerUtil.filter(vFiles, filter);
      }
      else {
        VirtualFile virtualFile = getVirtualFile(psi);
        return virtualFile != null && filter.value(virtualFile) ? List.of(virtualFile) : List.of();
      }
    });
    return list;
  }

  @Nullable
  private static VirtualFile getVirtualFile(@NotNull PsiElement psi) {
    // A PsiFile can still have no virtual file, so null may come from either branch.
    if (psi instanceof PsiFile) {
      return ((PsiFile)psi).getVirtualFile();
    }
    else {
      PsiFile file = psi.getContainingFile();
      return file != null ? file.getVirtualFile() : null;
    }
  }

  @NotNull
  public static String createConfName(@NotNull List<VirtualFile> files) {
    // The list must not be empty, since both branches read the first file. For one file
    // "a_test.rb" the name is "a_test.rb"; for three files starting with it, the message gets
    // "a_test" and 2.
    if (files.size() == 1) {
      return files.get(0).getName();
    }
    else {
      return RBundle.message("run.configuration.tests.producer.more.files", files.get(0).getNameWithoutExtension(), files.size() - 1);
    }
  }
}
