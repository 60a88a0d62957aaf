/*
 * Defines the line series kind as one shared SeriesType, pairing a fixed id, a localized name and
 * an icon with a factory that builds LineSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class LineSeriesType private constructor() : SeriesType() {
    override val id = "Line" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.line")
    override val icon: Icon = ChartsIcons.Chart.ChartLine
    override fun createSettings(json: JsonObject) = LineSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        // The constructor is private, so callers share this single instance.
        val instance = LineSeriesType()
    }
}
