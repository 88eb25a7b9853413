// Stand-in for the host platform: the alignment and gaps of UI DSL cells and rows.
package com.intellij.ui.dsl.builder

enum class AlignX { LEFT, CENTER, RIGHT, FILL }

enum class RightGap { SMALL, COLUMNS }

enum class TopGap { SMALL, MEDIUM }

/** Alignment in both directions. */
enum class Align { FILL }

enum class BottomGap { SMALL, MEDIUM }
