/*
 * Extension point through which plugins contribute parameter definitions by registering them into
 * the given manager.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

public interface ParamDefProvider {

  ExtensionPointName<ParamDefProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.paramDefProvider");

  void registerParamDefs(@NotNull ParamDefManager manager);
}
