package com.intellij.charts.style

/**
 * Chart style: the colour schemes by name (each a list of "#RRGGBB" colours), the current one, and
 * whether axis labels scale. Each instance, a copy too, holds its own map of schemes.
 */
data class ChartConfig(
  var colorScheme: String = DEFAULT_SCHEME,
  var colorSchemes: MutableMap<String, List<String>> = defaultColorSchemes,
  var isAutoscale: Boolean = true,
) {
  init {
    // Copies the passed map, so no instance, copy() included, shares its map with another, and
    // equals compares contents.
    colorSchemes = LinkedHashMap(colorSchemes)
  }

  fun getPalette(title: String): List<String> = colorSchemes[title].orEmpty()

  /**
   * The current scheme's colour at [index], starting over past the scheme's end.
   */
  fun getPaletteColor(index: Int): String {
    val palette = getPalette(colorScheme)
    // index must be non-negative and the current scheme non-empty; with the eight Default colours,
    // index 10 gives 10 % 8 = 2, the third colour.
    return palette[index % palette.size]
  }

  companion object {
    private const val DEFAULT_SCHEME = "Default"

    /**
     * A new map of the default schemes on every call.
     */
    val defaultColorSchemes: MutableMap<String, List<String>>
      get() = linkedMapOf(
        DEFAULT_SCHEME to listOf("#4C78A8", "#F58518", "#54A24B", "#E45756", "#72B7B2", "#EECA3B", "#B279A2", "#9D755D"),
        "Pastel" to listOf("#A6CEE3", "#FDBF6F", "#B2DF8A", "#FB9A99", "#CAB2D6", "#FFFF99"),
        "Dark" to listOf("#1B9E77", "#D95F02", "#7570B3", "#E7298A", "#66A61E", "#E6AB02"),
      )
  }
}
