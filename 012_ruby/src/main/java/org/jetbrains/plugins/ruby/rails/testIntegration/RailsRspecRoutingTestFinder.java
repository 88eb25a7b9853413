/*
 * Links Rails controllers with their RSpec routing specs for test navigation. From a spec,
 * findClassesForTest accepts only files under the app's routing-spec root. It maps the spec name
 * to a controller file name and resolves that through RailsRSpecUtil.getMirroredFile against the
 * app/controllers roots. From a controller, findTestsForClass takes the routing spec that the
 * controller model reports. Every path returns either an empty list or a single PSI file.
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
 * Rails routing TestFinder.
 * Rails controller app/controllers/name_controller.rb, spec spec/routing/name_routing_spec.rb
 */
public final class RailsRspecRoutingTestFinder implements TestFinder {

  @Override
  public PsiElement findSourceElement(@NotNull PsiElement from) {
    // Works on whole files: the element is replaced by the file that holds it.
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
    final var routingTestsRoot = railsApp.getSpecTestsRoutingRoot();
    final var testFile = PsiUtilCore.getVirtualFile(element);
    final var railsControllerRoots = railsApp.getPaths().findFiles("app/controllers");
    if (routingTestsRoot == null
        || railsControllerRoots.isEmpty()
        || testFile == null
        || !VfsUtilCore.isAncestor(routingTestsRoot, testFile, false)
    ) {
      return Collections.emptyList();
    }
    // Trims the longer routing suffix, so users_routing_spec.rb becomes users_controller.rb. A
    // plain users_spec.rb does not end with that suffix and becomes users_spec.rb_controller.rb.
    final var sourceName = "%s%s.rb".formatted(
        StringUtil.trimEnd(testFile.getName(), "_routing_spec.rb"),
        "_controller"
    );
    final var controllerFile = RailsRSpecUtil.getMirroredFile(
        List.of(routingTestsRoot),
        railsControllerRoots,
        testFile,
        sourceName
    );
    // The PSI lookup runs only for a non-null mirrored file, and a missing controller yields an
    // empty list.
    return ContainerUtil.createMaybeSingletonList(
        doIfNotNull(controllerFile, PsiManager.getInstance(project)::findFile)
    );
  }

  @NotNull
  @Override
  public Collection<PsiElement> findTestsForClass(@NotNull PsiElement element) {
    final var project = element.getProject();
    // Null when the element has no file or fromFile returns null, and both cases end empty.
    final var rubyFile = doIfNotNull(element.getContainingFile(), RailsController::fromFile);
    if (rubyFile == null) {
      return Collections.emptyList();
    }
    final var controllerSpecTest = rubyFile.getRoutingSpec();
    if (controllerSpecTest == null) {
      return Collections.emptyList();
    }
    return ContainerUtil.createMaybeSingletonList(PsiManager.getInstance(project).findFile(controllerSpecTest));
  }

  @Override
  public boolean isTest(@NotNull PsiElement element) {
    return RSpecUtil.isFileWithRSpecTestFileName(PsiUtilCore.getVirtualFile(element));
  }
}
