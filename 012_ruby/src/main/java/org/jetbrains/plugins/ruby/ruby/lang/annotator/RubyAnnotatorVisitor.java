package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * The visitor of the tree-only (dumb-aware) Ruby annotator. The colouring of names, keys and calls is done by
 * {@link RubyHighlightingAnnotator} and the resolve-based marks by {@link RubySlowAnnotatorVisitor}; no further
 * annotation of this one is known, so it visits and adds none to its holder.
 */
public class RubyAnnotatorVisitor extends RubyElementVisitor {
  /**
   * The holder is accepted but not kept, so nothing this visitor visits can reach it.
   */
  public RubyAnnotatorVisitor(@NotNull AnnotationHolder holder) {
  }
}
