// Stand-in for the rd framework: a text builder with indented lines, or one line when single-line.
package com.jetbrains.rd.util.string

class PrettyPrinter {
  private val builder = StringBuilder()
  private var indent = 0
  private var lineStart = true
  private var singleLine = false

  fun singleLine(): PrettyPrinter = apply { singleLine = true }

  fun print(text: String) {
    if (lineStart && !singleLine) builder.append("  ".repeat(indent))
    builder.append(text)
    lineStart = false
  }

  fun println() {
    builder.append(if (singleLine) " " else "\n")
    lineStart = true
  }

  fun println(text: String) {
    print(text)
    println()
  }

  inline fun indent(block: PrettyPrinter.() -> Unit) {
    changeIndent(1)
    try {
      block()
    }
    finally {
      changeIndent(-1)
    }
  }

  fun changeIndent(delta: Int) {
    indent += delta
  }

  override fun toString() = builder.toString()
}
