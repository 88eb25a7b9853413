package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A block passed as an argument: {@code &block} or {@code &:name}.
 */
public interface RArgumentToBlock extends RPsiElement {
}
