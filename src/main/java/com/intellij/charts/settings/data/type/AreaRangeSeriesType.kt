/*
 * Defines the area-range series kind as one shared SeriesType, pairing a fixed id, a localized
 * name and an icon with a factory that turns a JSON object into AreaRangeSeriesSettings.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.AreaRangeSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class AreaRangeSeriesType private constructor() : SeriesType() {
    override val id = "AreaRange" // NON-NLS
    override val name = ChartMessagesBundle.message("series.type.areaRange")
    override val icon: Icon = ChartsIcons.Chart.ChartAreaRange
    override fun createSettings(json: JsonObject) = AreaRangeSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        // The constructor is private, so this is the only instance.
        val instance = AreaRangeSeriesType()
    }
}
