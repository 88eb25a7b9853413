package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc;

public class RAssocListNavigator {
}
