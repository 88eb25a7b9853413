// Stand-in for the host platform: Kotlin helpers on collections.
package com.intellij.util.containers

/** Adds the elements that are not null. */
fun <T> MutableCollection<T>.addAllIfNotNull(vararg elements: T?) {
  for (element in elements) if (element != null) add(element)
}

/** The elements in an array of the given array's type. */
fun <T> Collection<T>.toArray(array: Array<T>): Array<T> {
  val result = java.util.Arrays.copyOf(array, size)
  forEachIndexed { i, element -> result[i] = element }
  return result
}
