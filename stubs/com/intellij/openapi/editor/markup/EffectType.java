// Stand-in for the host platform: how text is decorated (underline, box, strike-out).
package com.intellij.openapi.editor.markup;

public enum EffectType {
}
