package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

public interface RTopLevelContainer {
}
