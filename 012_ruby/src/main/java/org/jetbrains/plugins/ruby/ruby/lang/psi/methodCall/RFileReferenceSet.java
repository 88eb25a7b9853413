package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFileReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The references of a require_relative path, one per segment split at '/', starting where the whole-path
 * {@link RFileReference} starts in the call; each is a {@link RequireRelativeFileReference}.
 */
public class RFileReferenceSet extends FileReferenceSet {
  @NotNull private final RFileReference myReference;

  public RFileReferenceSet(@NotNull RFileReference reference, @NotNull String path, @NotNull RPossibleCall call, @NotNull RPsiElement argument) {
    // set before the segments are made, which happens while the base set is built
    myReference = reference;
    // Segment ranges start at the whole-path reference's offset, so each lies inside the call's
    // text. There is no provider, and names match case-sensitively.
    super(path, call, reference.getRangeInElement().getStartOffset(), null, true);
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    // Every segment keeps the whole-path reference as well as its own range and index.
    return new RequireRelativeFileReference(this, myReference, range, index, text);
  }
}
