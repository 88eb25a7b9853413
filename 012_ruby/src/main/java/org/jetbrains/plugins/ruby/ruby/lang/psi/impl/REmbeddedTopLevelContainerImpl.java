package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

public class REmbeddedTopLevelContainerImpl {
}
