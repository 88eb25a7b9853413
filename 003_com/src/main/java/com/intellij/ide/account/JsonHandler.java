/*
 * Declares five boolean checks, each taking a name and a long; invokeMethod also takes a string
 * argument.
 */
package com.intellij.ide.account;

interface JsonHandler {
    boolean invokeMethod(String name, long key, String argument);

    boolean incrementIfMatch(String name, long key);

    boolean decrementIfMatch(String name, long key);

    boolean checkDepth(String name, long key);

    boolean resetValues(String name, long key);
}
