package org.jetbrains.plugins.ruby.ruby.codeInsight.types.computable;

public interface RPsiBasedTypeComputable {
}
