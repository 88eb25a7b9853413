package org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable;

public class OrSymbolTypeComputable {
}
