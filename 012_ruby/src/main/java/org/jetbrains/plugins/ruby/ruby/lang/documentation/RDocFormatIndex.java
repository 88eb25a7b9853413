/*
 * Single-entry file-based index that stores one RDocFormat value for each non-binary file named
 * exactly .rdoc_options. Other code can then look up the markup setting without reading the file
 * again. The indexer looks for a markup: key in the text and maps a following markdown token to
 * MARKDOWN. A missing key, a missing token or a failed read all give DEFAULT. The enum value is
 * written and read through EnumDataDescriptor.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.SingleEntryFileBasedIndexExtension;
import com.intellij.util.indexing.SingleEntryIndexer;
import com.intellij.util.indexing.hints.BinaryFileTypePolicy;
import com.intellij.util.indexing.hints.ExactFileNameInputFilter;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumDataDescriptor;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RDocFormatIndex extends SingleEntryFileBasedIndexExtension<RDocFormat> {
  public static final ID<Integer, RDocFormat> KEY = ID.create("ruby.rdoc.options");

  @Override
  public @NotNull SingleEntryIndexer<RDocFormat> getIndexer() {
    return new SingleEntryIndexer<>(false) {
      @Override
      protected @NotNull RDocFormat computeValue(@NotNull FileContent inputData) {
        try {
          String content = VfsUtilCore.loadText(inputData.getFile());
          int markupIndex = content.indexOf("markup:");
          if (markupIndex > 0) {
            // Splitting from the key onward on whitespace puts the key at position 0 and its value
            // at position 1, so "markup: markdown" gives ["markup:", "markdown"].
            List<String> entry = List.of(content.substring(markupIndex).split("\\s"));
            // getOrElse yields null when there is no second token, and the equals check below then
            // maps that to DEFAULT.
            String format = ContainerUtil.getOrElse(entry, 1, null);
            return "markdown".equals(format) ? RDocFormat.MARKDOWN : RDocFormat.DEFAULT;
          }
        }
        catch (IOException ignored) {
        }

        return RDocFormat.DEFAULT;
      }
    };
  }

  @Override
  public @NotNull DataExternalizer<RDocFormat> getValueExternalizer() {
    return new EnumDataDescriptor<>(RDocFormat.class);
  }

  @Override
  public int getVersion() {
    // Raise this number whenever the computed value or its stored form changes, so that existing
    // index data gets rebuilt.
    return 1;
  }

  @Override
  public @NotNull ID<Integer, RDocFormat> getName() {
    return KEY;
  }

  @Override
  public FileBasedIndex.@NotNull InputFilter getInputFilter() {
    return new ExactFileNameInputFilter(".rdoc_options", false, BinaryFileTypePolicy.NON_BINARY);
  }
}
