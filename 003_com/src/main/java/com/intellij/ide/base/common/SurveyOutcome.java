/*
 * Declares an enum with no constants, so no value of it can exist.
 */
package com.intellij.ide.base.common;

public enum SurveyOutcome {
}
