package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

public class RFileUtilCore {
}
