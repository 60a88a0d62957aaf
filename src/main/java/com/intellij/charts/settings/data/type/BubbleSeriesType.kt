/*
 * Defines the bubble series kind as one shared SeriesType, pairing a fixed id, a localized name
 * and an icon with a factory that builds BubbleSeriesSettings from JSON.
 */
package com.intellij.charts.settings.data.type

import com.google.gson.JsonObject
import com.intellij.charts.settings.data.BubbleSeriesSettings
import com.intellij.charts.utils.ChartMessagesBundle
import icons.ChartsIcons
import javax.swing.Icon

class BubbleSeriesType private constructor() : SeriesType() {
    override val id = "Bubble" // NON-NLS
    /**
     * The name is looked up in the message bundle when the instance is created.
     */
    override val name = ChartMessagesBundle.message("series.type.bubble")
    override val icon: Icon = ChartsIcons.Chart.ChartBubble
    override fun createSettings(json: JsonObject) = BubbleSeriesSettings(json)

    @Suppress("CompanionObjectInExtension")
    companion object {
        val instance = BubbleSeriesType()
    }
}
