/*
 * Pairs a documented method's parameter infos with an optional list of the document ranges they
 * are written in, matched by index. Both lists are stored as given, not copied, and their sizes
 * are not checked against each other. A caller reading an element by a parameter's index should
 * therefore check for null and for range.
 */
package org.jetbrains.plugins.ruby.rdoc;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/** The parameters of a documented method, and where each is written (index for index), if known. */
public final class DocumentationMethodSymbolArguments {
  private final @NotNull List<ArgumentInfo> myArgumentInfos;
  private final @Nullable List<RangeInDocumentFakePsiElement> myArgumentElements;

  public DocumentationMethodSymbolArguments(@NotNull List<ArgumentInfo> argumentInfos,
                                            @Nullable List<RangeInDocumentFakePsiElement> argumentElements) {
    myArgumentInfos = argumentInfos;
    myArgumentElements = argumentElements;
  }

  public @NotNull List<ArgumentInfo> getArgumentInfos() {
    return myArgumentInfos;
  }

  public @Nullable List<RangeInDocumentFakePsiElement> getArgumentElements() {
    return myArgumentElements;
  }
}
