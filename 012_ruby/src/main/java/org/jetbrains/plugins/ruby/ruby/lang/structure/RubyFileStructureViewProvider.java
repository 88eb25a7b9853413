package org.jetbrains.plugins.ruby.ruby.lang.structure;


public interface RubyFileStructureViewProvider {
}
