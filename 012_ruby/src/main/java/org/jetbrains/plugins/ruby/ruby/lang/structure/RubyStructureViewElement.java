package org.jetbrains.plugins.ruby.ruby.lang.structure;

public class RubyStructureViewElement {
}
