/*
 * Adapts a Ruby search target into a rename target by passing search scope, reference search
 * requests, the wrapped symbol and presentation through to it. Reference targets are wrapped as
 * ReplaceReferenceTarget objects, and text occurrences from the delegate's text search requests
 * get replacement functions built from the presentable name. Identity is the pair of project and
 * delegate, which equals and hashCode both use.
 */
package org.jetbrains.plugins.ruby.ruby.model.rename;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.api.ReplaceTextTarget;
import com.intellij.refactoring.rename.api.ReplaceTextTargetContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.rename.ReplaceReferenceTarget;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;
import org.jetbrains.plugins.ruby.ruby.model.usages.RubySearchTarget;

class RubyDelegatingRenameTarget implements RubyRenameTarget {
  private final Project myProject;
  private final RubySearchTarget myDelegate;

  RubyDelegatingRenameTarget(@NotNull Project project, @NotNull RubySearchTarget delegate) {
    myProject = project;
    myDelegate = delegate;
  }

  @Override
  public @NotNull Pointer<RubyDelegatingRenameTarget> createPointer() {
    // The project is copied to a local so the lambda captures it and not this target; on restore,
    // a disposed project yields null instead of a new target.
    Project project = myProject;

    return Pointer.delegatingPointer(
        myDelegate.createPointer(),
        delegate -> {
          if (project.isDisposed()) return null;
          return new RubyDelegatingRenameTarget(project, delegate);
        }
    );
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    final RubyDelegatingRenameTarget that = (RubyDelegatingRenameTarget)obj;
    return this.myProject.equals(that.myProject) && this.myDelegate.equals(that.myDelegate);
  }

  @Override
  public @Nullable SearchScope getMaximalSearchScope() {
    return myDelegate.getMaximalSearchScope();
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getReferenceSearchRequests() {
    return myDelegate.getReferenceSearchRequests();
  }

  @Override
  public @NotNull List<ReplaceReferenceTarget> getReferenceTargets() {
    return ContainerUtil.map(myDelegate.getReferenceTargets(), (Symbol symbol) -> new ReplaceReferenceTarget(symbol));
  }

  @Override
  public @NotNull RubySymbol getTarget() {
    return myDelegate.getTarget();
  }

  @Override
  public @NotNull String getTargetName() {
    // The presentable text doubles as the name that textTargets looks for inside each search
    // string.
    return myDelegate.presentation().getPresentableText();
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, so equal targets hash alike.
    return 31 * myProject.hashCode() + myDelegate.hashCode();
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return myDelegate.presentation();
  }

  @Override
  public @NotNull Collection<ReplaceTextTarget> textTargets(@NotNull ReplaceTextTargetContext context) {
    final List<ReplaceTextTarget> textTargets = new ArrayList<>();
    final String targetName = getTargetName();

    for (SearchRequest request : myDelegate.getTextSearchRequests()) {
      final String searchString = request.getSearchString();
      // Example: for search string "Foo::Bar" and target name "Bar" the index is 5, and renaming
      // to "Baz" gives "Foo::" followed by "Baz".
      final int index = searchString.lastIndexOf(targetName);

      // only the last occurrence of the target name and what follows it is replaced
      final ReplaceTextTarget target = new ReplaceTextTarget(request, newName ->
          searchString.substring(0, index) + searchString.substring(index).replace(targetName, newName)
      );

      textTargets.add(target);
    }

    // The caller gets a read-only list holding one target per text search request.
    return Collections.unmodifiableList(textTargets);
  }
}
