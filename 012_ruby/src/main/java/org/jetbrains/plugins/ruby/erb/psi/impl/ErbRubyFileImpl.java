package org.jetbrains.plugins.ruby.erb.psi.impl;

import org.jetbrains.plugins.ruby.erb.psi.ErbRubyFile;

/**
 * The Ruby file element of an ERB file.
 */
public interface ErbRubyFileImpl extends ErbRubyFile {
}
