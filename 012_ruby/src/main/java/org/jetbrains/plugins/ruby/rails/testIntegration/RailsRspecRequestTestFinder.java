/*
 * Links Rails controllers with their RSpec request specs for the IDE's test navigation. From a
 * spec, findClassesForTest checks that the file lies under the app's request-spec root. It then
 * derives the controller file name and resolves it among the app/controllers roots. From a
 * controller, findTestsForClass asks the controller model for its request spec. Each lookup yields
 * an empty list or a list holding one PSI file.
 */
package org.jetbrains.plugins.ruby.rails.testIntegration;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.testIntegration.TestFinder;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.rspec.RailsRSpecUtil;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

import static com.intellij.util.ObjectUtils.doIfNotNull;

/**
 * RSpec controllers TestFinder.
 * Rails controller app/controllers/name_controller.rb, spec tests spec/requests/name_spec.rb
 */
public final class RailsRspecRequestTestFinder implements TestFinder {

  @Override
  public PsiElement findSourceElement(@NotNull PsiElement from) {
    // Navigation is file-level, so any element inside a spec or controller maps to its whole
    // containing file.
    return from.getContainingFile();
  }

  @NotNull
  @Override
  public Collection<PsiElement> findClassesForTest(@NotNull PsiElement element) {
    final var project = element.getProject();
    final var railsApp = RailsApp.fromPsiElement(element);
    if (railsApp == null) {
      return Collections.emptyList();
    }
    final var testsRequestsRoot = railsApp.getSpecTestsRequestsRoot();
    final var railsControllerRoots = railsApp.getPaths().findFiles("app/controllers");
    final var testFile = PsiUtilCore.getVirtualFile(element);
    // isAncestor with strict set to false also accepts the root itself. A spec outside the
    // request-spec root, or an app without controller roots, gives no match.
    if (testsRequestsRoot == null
        || railsControllerRoots.isEmpty()
        || testFile == null
        || !VfsUtilCore.isAncestor(testsRequestsRoot, testFile, false)
    ) {
      return Collections.emptyList();
    }
    // Swaps the spec suffix for the controller suffix, so users_spec.rb becomes
    // users_controller.rb. A name without the suffix is kept whole, so foo.rb becomes
    // foo.rb_controller.rb.
    final var sourceName = "%s%s.rb".formatted(
        StringUtil.trimEnd(testFile.getName(), "_spec.rb"),
        "_controller"
    );
    final var controllerFile = RailsRSpecUtil.getMirroredFile(
        List.of(testsRequestsRoot),
        railsControllerRoots,
        testFile,
        sourceName
    );
    // doIfNotNull skips the PSI lookup when no mirrored controller exists, and
    // createMaybeSingletonList turns that null into an empty list.
    return ContainerUtil.createMaybeSingletonList(
        doIfNotNull(controllerFile, PsiManager.getInstance(project)::findFile)
    );
  }

  @NotNull
  @Override
  public Collection<PsiElement> findTestsForClass(@NotNull PsiElement element) {
    final var project = element.getProject();
    // A null here, from a missing containing file or from fromFile returning null, ends the search
    // with no result.
    final var rubyFile = doIfNotNull(element.getContainingFile(), RailsController::fromFile);
    if (rubyFile == null) {
      return Collections.emptyList();
    }
    final var controllerSpecTest = rubyFile.getRequestSpec();
    if (controllerSpecTest == null) {
      return Collections.emptyList();
    }
    // The request spec comes from the controller model, not from the spec root used in
    // findClassesForTest.
    return ContainerUtil.createMaybeSingletonList(PsiManager.getInstance(project).findFile(controllerSpecTest));
  }

  @Override
  public boolean isTest(@NotNull PsiElement element) {
    return RSpecUtil.isFileWithRSpecTestFileName(PsiUtilCore.getVirtualFile(element));
  }
}
