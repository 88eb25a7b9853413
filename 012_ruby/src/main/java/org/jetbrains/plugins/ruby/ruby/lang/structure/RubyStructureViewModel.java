package org.jetbrains.plugins.ruby.ruby.lang.structure;

public abstract class RubyStructureViewModel {
}
