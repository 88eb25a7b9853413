package org.jetbrains.plugins.ruby.ruby.lang.formatter.processors;

import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A spacing rule asked before the Ruby formatter's own ones: the spacing between two sibling blocks, or null to leave
 * the decision to the other rules.
 */
public interface RubyAdditionalSpacingProcessor {
  /**
   * leftBlock is null when rightBlock is the parent's first child and so has no left sibling.
   */
  @Nullable
  Spacing getSpacing(@NotNull Block parentBlock, @Nullable Block leftBlock, @NotNull Block rightBlock);
}
