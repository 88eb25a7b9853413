/*
 * String keys for reading specific RbConfig::CONFIG entries through RbConfig.get.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

public interface RbConfigKeys {
  String RUBY_LIB_PREFIX = "rubylibprefix";
  String RUBY_VERSION = "ruby_version";
  String LIB_DIR = "libdir";
  String RUBY_INSTALL_NAME = "RUBY_INSTALL_NAME";
  String ARCHITECTURE = "arch";
  String RUBY_BASE_NAME = "RUBY_BASE_NAME";
}
