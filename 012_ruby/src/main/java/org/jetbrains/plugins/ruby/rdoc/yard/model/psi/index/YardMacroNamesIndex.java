/*
 * A file-based index over Ruby files that maps each YARD macro name to the text ranges of the
 * directives declaring it. The indexer first rejects files whose text has no macro directive. It
 * then visits every comment that contains one, parses it together with the comments after it, and
 * records each declaring directive's range once per name. Values are stored as a count followed by
 * start/end pairs, and `read` must mirror `save` exactly.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.index;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardMacroDirective;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;

/** The index of YARD macro declarations: a macro's name to the ranges of its declarations in each file. */
public final class YardMacroNamesIndex extends FileBasedIndexExtension<@NotNull String, @NotNull List<TextRange>> {
  /**
   * Lookups of this index go through this ID.
   */
  public static final ID<String, List<TextRange>> KEY = ID.create("yard.macro.names");

  @Override
  public boolean dependsOnFileContent() {
    // The value depends on file text, so the file is indexed again when its content changes.
    return true;
  }

  @Override
  public @NotNull DataIndexer<String, List<TextRange>, FileContent> getIndexer() {
    return inputData -> {
      // This cheap text check avoids building the PSI tree for files that cannot hold a macro
      // directive.
      if (!YardMacroDirective.containsMacroDirective(inputData.getContentAsText())) {
        return Collections.emptyMap();
      }

      var data = new HashMap<String, List<TextRange>>();
      inputData.getPsiFile().accept(new PsiRecursiveElementVisitor() {
        @Override
        public void visitComment(@NotNull PsiComment comment) {
          // A directive spanning several comments can be parsed again from more than one visited
          // comment, which is why ranges are checked for duplicates below.
          if (!YardMacroDirective.containsMacroDirective(comment.getText())) {
            return;
          }
          // A directive spanning several comment lines is read from this comment and those after it.
          for (var yardTag : YARDParser.parse(RubyCommentsUtil.getCommentsFollowing(comment))) {
            if (yardTag instanceof YardMacroDirective directive && directive.isDeclaration()) {
              // Only declarations are stored; directives that use a macro are left to the
              // reference provider.
              var ranges = data.computeIfAbsent(directive.getName(), name -> new ArrayList<>());
              var range = directive.getPsiElement().getTextRange();
              if (!ranges.contains(range)) {
                ranges.add(range);
              }
            }
          }
        }
      });
      // The map is returned read-only, and a file with no declarations yields an empty map.
      return Collections.unmodifiableMap(data);
    };
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // Only Ruby files are indexed.
    return new DefaultFileTypeSpecificInputFilter(RubyFileType.RUBY);
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    // Names are stored through a string enumerator, one id per distinct name.
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull ID<String, List<TextRange>> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataExternalizer<List<TextRange>> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput output, @NotNull List<TextRange> ranges) throws IOException {
        // The format is the count, then the start and end of each range; two ranges take five
        // ints.
        output.writeInt(ranges.size());
        for (TextRange range : ranges) {
          output.writeInt(range.getStartOffset());
          output.writeInt(range.getEndOffset());
        }
      }

      @Override
      public @NotNull List<TextRange> read(@NotNull DataInput input) throws IOException {
        var ranges = new ArrayList<TextRange>();
        // Java evaluates constructor arguments left to right, so the start is read before the end,
        // matching the write order.
        for (int i = input.readInt(); i > 0; i--) ranges.add(new TextRange(input.readInt(), input.readInt()));
        return ranges;
      }
    };
  }

  @Override
  public int getVersion() {
    // This must be raised whenever the indexer output or the value format changes, so that stored
    // data is rebuilt.
    return 1;
  }
}
