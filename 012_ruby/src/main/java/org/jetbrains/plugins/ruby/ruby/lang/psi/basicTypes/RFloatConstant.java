package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

public interface RFloatConstant extends RNumericConstant {
}
