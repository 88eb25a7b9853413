// Stand-in for the rd framework: printing any value into a PrettyPrinter.
package com.jetbrains.rd.util.string

fun Any?.print(printer: PrettyPrinter) {
  when (this) {
    is IPrintable -> print(printer)
    is String -> printer.print("\"$this\"")
    is Iterable<*> -> {
      printer.print("[")
      forEachIndexed { index, item ->
        if (index > 0) printer.print(", ")
        item.print(printer)
      }
      printer.print("]")
    }
    else -> printer.print(toString())
  }
}

fun IPrintable.printToString(): String = PrettyPrinter().also { print(it) }.toString()

/** Any value as text, as [print] writes it. */
fun Any?.printToString(): String = PrettyPrinter().also { print(it) }.toString()
