/*
 * Opens the project's settings dialog with the configurable whose id is Settings.Inlays.Charts
 * preselected; without a project the action does nothing.
 */
package com.intellij.charts.actions

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ex.ConfigurableVisitor
import com.intellij.openapi.options.newEditor.SettingsDialogFactory
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project

internal class ShowChartSettingsAction : DumbAwareAction() {
    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        showSettings(project)
    }

    private fun showSettings(project: Project) {
        // Groups without configurables are dropped, and this same filtered list is both searched
        // for the id and passed to the dialog.
        val groups = ShowSettingsUtilImpl
            .getConfigurableGroups(project, true)
            .filter { it.configurables.isNotEmpty() }
        val configurable = ConfigurableVisitor.findById("Settings.Inlays.Charts", groups)

        SettingsDialogFactory.getInstance().create(project, groups, configurable, null).show()
    }
}
