// Stand-in for the host platform: names the word lists a plugin ships beside its class.
package com.intellij.spellchecker;

public interface BundledDictionaryProvider {
  String[] getBundledDictionaries();
}
