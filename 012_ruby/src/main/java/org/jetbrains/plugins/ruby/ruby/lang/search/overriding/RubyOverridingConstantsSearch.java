package org.jetbrains.plugins.ruby.ruby.lang.search.overriding;

public class RubyOverridingConstantsSearch {
}
