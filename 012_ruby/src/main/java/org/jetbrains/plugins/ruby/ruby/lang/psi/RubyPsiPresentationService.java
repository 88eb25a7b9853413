package org.jetbrains.plugins.ruby.ruby.lang.psi;

/**
 * How Ruby files are presented; the backend implementation is {@code RubyPsiPresentationBackendService}.
 */
public interface RubyPsiPresentationService {
  /** The file's path relative to its project, for lists and popups. */
  String getPresentableLocation(RFile rubyFile);
}
