/*
 * Finds calls that reference a Ruby file: the file's name without extension is looked up in
 * RubyRequireLoadIndex within the search scope, each file-type call builds its references, and
 * those that resolve to the file are passed to the consumer.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyRequireLoadIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributorsRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;

public final class RubyFileReferenceSearch implements QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> {
  @Override
  public boolean execute(@NotNull ReferencesSearch.SearchParameters params, @NotNull Processor<? super PsiReference> consumer) {
    PsiElement elementToSearch = params.getElementToSearch();
    // Non-file targets return true so other executors still run.
    if (!(elementToSearch instanceof RFile fileToSearch)) return true;
    // The virtual file is read in a read action; for example foo.rb gives the key foo.
    String name = ReadAction.compute(() -> {
      VirtualFile vFile = fileToSearch.getVirtualFile();
      return vFile == null ? null : vFile.getNameWithoutExtension();
    });
    // A file with no virtual file or an empty name has no key to look up.
    if (StringUtil.isEmpty(name)) return true;

    Project project = fileToSearch.getProject();
    SearchScope searchScope = params.getEffectiveSearchScope();
    return ReadAction.compute(() -> {
      for (RPossibleCall call : RubyRequireLoadIndex.getInstance().getElements(project, searchScope, name)) {
        RubyCallType<?> callType = call.getCallType();
        // Only file call types create references to files, so other indexed calls are skipped.
        if (!(callType instanceof RubyFileCallType)) continue;
        for (PsiReference reference : RubyCallTypeReferenceContributorsRegistry.createReferences(callType,
                                                                                                call,
                                                                                                call.getArguments())) {
          // The index matches by name only, so each reference must still resolve to this file;
          // returning false when the consumer stops ends the whole search.
          if (ResolveUtil.isReferenceTo(reference, fileToSearch) && !consumer.process(reference)) {
            return false;
          }
        }
      }
      return true;
    });
  }
}
