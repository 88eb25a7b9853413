// Stand-in for the rd framework: a value that prints itself into a PrettyPrinter.
package com.jetbrains.rd.util.string

interface IPrintable {
  fun print(printer: PrettyPrinter)
}
