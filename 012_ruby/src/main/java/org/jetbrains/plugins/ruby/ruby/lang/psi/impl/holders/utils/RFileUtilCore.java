/*
 * Holds the file name suffix of Ruby source files, .rb.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

public class RFileUtilCore {

  public static final String RB_FILE_SUFFIX = ".rb";
}
