/*
 * Toggles a chart page's series settings panel: the selected state mirrors the page's
 * settingsShown flag, and toggling asks the page to show its series settings with a split
 * orientation from an optional position provider, then logs an opened or closed usage event.
 */
package com.intellij.charts.actions

import com.intellij.charts.core.CHART_PAGE_DATA_KEY
import com.intellij.charts.core.ChartPage
import com.intellij.charts.statistics.ChartsUsagesCollector
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.project.DumbAwareToggleAction

/**
 * A data key used to obtain [SeriesSettingsPositionProvider] a unit that provides and controls series settings position.
 */
val SERIES_SETTINGS_POSITION_PROVIDER: DataKey<SeriesSettingsPositionProvider> = DataKey.create("")

/**
 * An action used to control visibility of series settings panel.
 * @see ChartPage.settingsShown
 */
internal class ShowSeriesSettingsAction : DumbAwareToggleAction() {

    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        val chartPage = e.getData(CHART_PAGE_DATA_KEY)
        // The action is hidden, not just disabled, without a chart page; super.update then syncs
        // the toggle's selected state.
        e.presentation.isVisible = chartPage != null
        super.update(e)
    }

    override fun isSelected(e: AnActionEvent): Boolean = e.getData(CHART_PAGE_DATA_KEY)?.settingsShown ?: false

    override fun setSelected(e: AnActionEvent, state: Boolean) {
        val chartPage = e.getData(CHART_PAGE_DATA_KEY) ?: return
        val positionProvider = e.getData(SERIES_SETTINGS_POSITION_PROVIDER)
        // The call carries no target state, so state only picks the usage event logged below;
        // without a position provider the orientation is null.
        chartPage.showSeriesSettings(rebuild = false, isVerticalSplit = positionProvider?.isVerticalSplit)

        if (state) {
            ChartsUsagesCollector.settingsOpened.log()
        } else {
            ChartsUsagesCollector.settingsClosed.log()
        }
    }
}
