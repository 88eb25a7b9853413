package org.jetbrains.plugins.ruby.erb.psi;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * The Ruby view of an ERB file: the code of its tags.
 */
public interface ErbRubyFile extends RFile {
}
