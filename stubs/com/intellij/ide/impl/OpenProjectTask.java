// Stand-in for the host platform: the options of opening a project.
package com.intellij.ide.impl;

/**
 * Carries no options in this stub.
 */
public class OpenProjectTask {
}
