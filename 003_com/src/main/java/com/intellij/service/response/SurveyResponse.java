/*
 * Declares SurveyResponse as an interface with no members of its own.
 */
package com.intellij.service.response;

public interface SurveyResponse {
}
