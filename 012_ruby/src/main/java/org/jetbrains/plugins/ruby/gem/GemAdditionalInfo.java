/*
 * Holds the descriptive fields shown for a gem: summary, homepage, email and authors. Any field
 * given as null is replaced by a localized not-available message, so the accessors return that
 * text instead of null.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public record GemAdditionalInfo(String summary,
                                String homepage,
                                String email,
                                String authors) {

  /**
   * Every field of EMPTY ends up holding the not-available message, because the constructor
   * replaces each null.
   */
  public static final GemAdditionalInfo EMPTY = new GemAdditionalInfo(null, null, null, null);

  public GemAdditionalInfo(@Nullable final String summary,
                           @Nullable final String homepage,
                           @Nullable final String email,
                           @Nullable final String authors) {
    // coalesce keeps the first non-null argument, so a supplied string is stored unchanged.
    this.summary = ObjectUtils.coalesce(summary, RBundle.message("gems.ui.common.not.available"));
    this.homepage = ObjectUtils.coalesce(homepage, RBundle.message("gems.ui.common.not.available"));
    this.email = ObjectUtils.coalesce(email, RBundle.message("gems.ui.common.not.available"));
    this.authors = ObjectUtils.coalesce(authors, RBundle.message("gems.ui.common.not.available"));
  }

  @NotNull
  public static GemAdditionalInfo create(@NotNull GemSpecContext specs) {
    // Whatever the four spec keys yield, null included, goes through the constructor, which fills
    // in the gaps.
    return new GemAdditionalInfo(
      GemsSpecKeys.SUMMARY.get(specs),
      GemsSpecKeys.HOMEPAGE.get(specs),
      GemsSpecKeys.EMAIL.get(specs),
      GemsSpecKeys.AUTHORS.get(specs)
    );
  }
}
