package com.intellij.charts.settings.ui

import com.intellij.charts.settings.data.ColumnSettings

/**
 * What a dragged column token carries.
 */
data class ColumnDragData(val element: TokenFieldElementColumn, val columnSettings: ColumnSettings)
