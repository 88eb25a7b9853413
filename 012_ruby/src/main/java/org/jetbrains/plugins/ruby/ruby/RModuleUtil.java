package org.jetbrains.plugins.ruby.ruby;

public class RModuleUtil {
}
