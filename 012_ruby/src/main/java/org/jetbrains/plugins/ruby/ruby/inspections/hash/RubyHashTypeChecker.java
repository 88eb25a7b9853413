/*
 * Counts how often elements occur, keyed by the text a subclass extracts. Both put and get go
 * through getElementText, so a subclass must map equal keys to equal strings.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public abstract class RubyHashTypeChecker {
  public Object2IntMap<String> map = new Object2IntOpenHashMap<>();

  protected RubyHashTypeChecker() {
  }


  public void put(RPsiElement element) {
    String elementText = getElementText(element);
    if (map.containsKey(elementText)) {
      // Repeated text increases its count, so a key seen three times reads 3.
      map.put(elementText, map.getInt(elementText) + 1);
    }
    else {
      map.put(elementText, 1);
    }
  }


  public int get(RPsiElement element) {
    // Text that was never put reads as the map's default return value, which is 0 unless it has
    // been changed.
    return map.getInt(getElementText(element));
  }


  public void clear() {
    map.clear();
  }


  public abstract boolean isInstance(RPsiElement element);


  public abstract String getElementText(RPsiElement element);
}
