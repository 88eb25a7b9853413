package org.jetbrains.plugins.ruby.ruby.lang.rename;

public class RenameProcessor {
}
