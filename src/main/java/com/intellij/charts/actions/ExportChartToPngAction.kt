/*
 * Exports the chart page from the action's data context as an image; the action is enabled only
 * when that page exists and is not empty, and running it hands the page the current project.
 */
package com.intellij.charts.actions

import com.intellij.charts.core.CHART_PAGE_DATA_KEY
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAwareAction

/**
 * An action used to export displayed chart to a PNG image.
 */
internal class ExportChartToPngAction : DumbAwareAction() {

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        val chart = e.getData(CHART_PAGE_DATA_KEY)
        e.presentation.isEnabled = chart != null && !chart.isEmpty
    }

    override fun actionPerformed(e: AnActionEvent) {
        // The action does nothing unless both the chart page and the project are present.
        val chart = e.getData(CHART_PAGE_DATA_KEY) ?: return
        val project = e.project ?: return
        chart.saveAsImage(project)
    }
}
