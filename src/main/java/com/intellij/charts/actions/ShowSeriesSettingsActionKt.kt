@file:JvmName("ShowSeriesSettingsActionKt")

package com.intellij.charts.actions

import com.intellij.openapi.actionSystem.DataKey

/**
 * A data key used to obtain [SeriesSettingsPositionProvider] a unit that provides and controls series settings position.
 */

val SERIES_SETTINGS_POSITION_PROVIDER: DataKey<SeriesSettingsPositionProvider> = DataKey.create("")
