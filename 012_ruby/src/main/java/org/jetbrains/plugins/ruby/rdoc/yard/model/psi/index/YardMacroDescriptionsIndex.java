/*
 * Builds a file-based index over Ruby files that maps each declared YARD macro name to its
 * description, shortened to a registry-controlled length. Indexing first tests the whole file text
 * for a macro directive. It then walks the PSI, and for each comment that itself contains one,
 * parses that comment with the comments following it and records each declaring macro directive.
 * Keys are stored as enumerated strings and values as UTF strings, and getVersion ties stored data
 * to the current indexing rules.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.index;

import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardMacroDirective;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;

public final class YardMacroDescriptionsIndex extends FileBasedIndexExtension<@NotNull String, @NotNull String> {

  /**
   * Callers query the index through this ID; the string is its persistent name.
   */
  public static final ID<String, String> KEY = ID.create("yard.macro.descriptions");

  @Override
  public boolean dependsOnFileContent() {
    // Entries come from the file's text and PSI, so the file is reindexed when its content
    // changes.
    return true;
  }

  @Override
  public @NotNull DataIndexer<String, String, FileContent> getIndexer() {
    return new DataIndexer<>() {
      @Override
      public @NotNull Map<String, String> map(@NotNull FileContent inputData) {

        // The whole-file text check avoids building and walking PSI for files with no macro
        // directive at all.
        if (!YardMacroDirective.containsMacroDirective(inputData.getContentAsText())) {
          return Collections.emptyMap();
        }

        var data = new HashMap<String, String>();
        // The registry value is read at each indexing run and defaults to 2000 when unset.
        var limit = Registry.intValue("ruby.index.string.limit", 2000);

        inputData.getPsiFile().accept(new PsiRecursiveElementVisitor() {

          @Override
          public void visitComment(@NotNull PsiComment comment) {

            var commentText = comment.getText();

            // This is the same cheap filter, applied per comment, so only comments carrying a
            // directive are parsed.
            if (!YardMacroDirective.containsMacroDirective(commentText)) {
              return;
            }

            var siblingComments = RubyCommentsUtil.getCommentsFollowing(comment);

            // Overlapping comment runs can yield the same directive more than once. Because put
            // replaces by name, a repeated or later declaration of the same name in this file
            // leaves only the last description.
            for (var yardTag : YARDParser.parse(siblingComments)) {
              if (yardTag instanceof YardMacroDirective yardMacrodDirective && yardMacrodDirective.isDeclaration()) {
                // The description is cut to at most limit characters, keeping the final 20 after
                // an ellipsis symbol. For example, a 3000-character description with limit 2000
                // keeps its start, an ellipsis and its last 20 characters.
                var description = StringUtil.shortenTextWithEllipsis(yardMacrodDirective.getDescription(), limit, 20, true);
                data.put(yardMacrodDirective.getName(), description);
              }
            }
          }
        });

        // Files that contained a directive text but yielded no declarations still return an empty,
        // read-only map.
        return Collections.unmodifiableMap(data);
      }
    };
  }

  @Override
  public @NotNull FileBasedIndex.InputFilter getInputFilter() {
    // Only files of the Ruby file type are offered to the indexer.
    return new DefaultFileTypeSpecificInputFilter(RubyFileType.RUBY);
  }

  @Override
  public @NotNull KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public @NotNull ID<String, String> getName() {
    return KEY;
  }

  @Override
  public @NotNull DataExternalizer<String> getValueExternalizer() {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput output, @NotNull String value) throws IOException {
        // writeUTF throws past 65535 encoded bytes. At the default limit of 2000 characters, a
        // value encodes to at most 6000 bytes.
        output.writeUTF(value);
      }

      @Override
      public @NotNull String read(@NotNull DataInput input) throws IOException {
        return input.readUTF();
      }
    };
  }

  @Override
  public int getVersion() {
    // Raising this number discards stored entries and rebuilds them when the mapping or value
    // format changes.
    return 3;
  }
}
