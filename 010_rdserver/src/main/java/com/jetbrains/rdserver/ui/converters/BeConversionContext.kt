package com.jetbrains.rdserver.ui.converters

/** Where a converted component is shown; some conversions differ by place (borders, size constraints). */
enum class BeConversionContext { DEFAULT, SCROLL_PANE, TREE_GRID, POPUP, LUX }
