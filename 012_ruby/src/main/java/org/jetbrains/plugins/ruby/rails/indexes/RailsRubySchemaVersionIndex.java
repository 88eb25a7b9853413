/*
 * Indexes each non-binary file named schema.rb by the schema version it declares. The indexer
 * takes the file's Ruby PSI and finds the first block call whose command is define. It reads that
 * call's version option, strips underscores, and stores the text only if it is an integer; every
 * other case returns null. Each file gets at most one String value under KEY, persisted with the
 * string enumerator externalizer.
 */
package org.jetbrains.plugins.ruby.rails.indexes;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.SingleEntryFileBasedIndexExtension;
import com.intellij.util.indexing.SingleEntryIndexer;
import com.intellij.util.indexing.hints.BinaryFileTypePolicy;
import com.intellij.util.indexing.hints.ExactFileNameInputFilter;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class RailsRubySchemaVersionIndex extends SingleEntryFileBasedIndexExtension<String> {
  /**
   * Single-entry indexes are keyed by an Integer per file, and the value is the digits of the
   * declared version.
   */
  public static final ID<Integer, String> KEY = ID.create("rails.ruby.schema.version");

  @Override
  public @NotNull SingleEntryIndexer<String> getIndexer() {
    return new SingleEntryIndexer<>(false) {
      @Override
      protected @Nullable String computeValue(@NotNull FileContent inputData) {
        final RFile file = ObjectUtils.tryCast(inputData.getPsiFile(), RFile.class);
        if (file == null) {
          return null;
        }

        // Structure elements may be the block call itself or a child of one, so each element maps
        // to itself or to its parent, whichever is an RBlockCall. The first one whose command is
        // define wins, and any later define calls are ignored.
        final RBlockCall defineCall = file.getStructureElements().stream()
          .map(c -> c instanceof RBlockCall ? (RBlockCall)c : ObjectUtils.tryCast(c.getParent(), RBlockCall.class))
          .filter(Objects::nonNull)
          .filter(c -> RubyPsiUtil.isCallWithCommand(c, "define"))
          .findFirst().orElse(null);
        if (defineCall == null) {
          return null;
        }

        final PsiElement value = RubyInterpretUtil.getOptionValueElement(defineCall.getCall().getArguments(), "version");
        if (value == null) {
          return null;
        }

        // Ruby allows underscores as digit separators, so version: 1_234 becomes "1234". A value
        // that is still not an integer after stripping, such as a string or an expression, gives
        // no entry.
        String version = value.getText().replaceAll("_", "");
        if (!TextUtil.isInteger(version)) return null;
        return version;
      }
    };
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    return new ExactFileNameInputFilter("schema.rb", false, BinaryFileTypePolicy.NON_BINARY);
  }

  @Override
  public @NotNull ID<Integer, String> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataExternalizer<String> getValueExternalizer() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public int getVersion() {
    // Raise this number whenever computeValue changes, so stored values are rebuilt.
    return 1;
  }
}
