/*
 * Shows a plot component that is rebuilt after resizes: each resize cancels pending work, then
 * schedules on the event thread a rebuild after 200 ms and a loading view after 1000 ms. The
 * rebuild runs on a pooled thread and creates a new component only when the provider's preferred
 * size changed, then swaps it in on the event thread and cancels the loading view. Removed
 * children are disposed, so replaced content is released.
 */
package com.intellij.charts.core

import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.EdtExecutorService
import org.jetbrains.letsPlot.awt.plot.component.PlotComponentProvider
import org.jetbrains.letsPlot.commons.registration.Disposable
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Dimension
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.ContainerAdapter
import java.awt.event.ContainerEvent
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.JScrollPane

/**
 * A container for a plot component.
 * 1. It shows some progress view shortly after the container size has changed.
 * 2. Removes the progress view and replaces it with a new plot component, if any.
 */
open class ChartPlotPanel(private val plotComponentProvider: PlotComponentProvider) : JPanel(BorderLayout()), Disposable {
    /**
     * Preferred size of the last built plot; a rebuild with an equal preferred size keeps the
     * current component.
     */
    private var lastPreferredSize: Dimension? = null
    private var showProgressFuture: ScheduledFuture<*>? = null
    private var recreateComponentFuture: ScheduledFuture<*>? = null
    /**
     * Pooled-thread rebuild; cleared on the event thread once its component has been swapped in.
     */
    private var currentRebuildTask: Future<*>? = null

    init {
        isOpaque = false
        // Fires on every removal, including each removeAll below, so replaced plots and views get
        // disposed.
        addContainerListener(object : ContainerAdapter() {
            override fun componentRemoved(e: ContainerEvent) {
                handleChildRemovedIntern(e.child)
            }
        })

        addComponentListener(object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent?) {
                // Resizes less than 200 ms apart keep restarting both timers, so a burst of
                // resizes leads to one rebuild.
                cancelScheduledTasks()
                // The loading view shows only if the rebuild has not cancelled it within 1000 ms,
                // that is, when building took roughly 800 ms or more.
                showProgressFuture = EdtExecutorService.getScheduledExecutorInstance().schedule(
                    { showProgress() },
                    1000,
                    TimeUnit.MILLISECONDS
                )
                recreateComponentFuture = EdtExecutorService.getScheduledExecutorInstance().schedule(
                    { rebuildPlotComponent() },
                    200,
                    TimeUnit.MILLISECONDS
                )
            }
        })
    }

    override fun dispose() {
        removeAll()
        cancelScheduledTasks()
    }

    private fun cancelScheduledTasks() {
        // Each field is cleared in finally even if cancel throws; cancel(true) interrupts a
        // running rebuild.
        try {showProgressFuture?.cancel(true)} finally {showProgressFuture = null}
        try {recreateComponentFuture?.cancel(true)} finally {recreateComponentFuture = null}
        try {currentRebuildTask?.cancel(true)} finally {currentRebuildTask = null}
    }

    /**
     * A scroll pane is unwrapped to its view, which is checked the same way; other non-Disposable
     * components are left alone.
     */
    private fun handleChildRemovedIntern(child: Component) {
        if (child is Disposable) {
            child.dispose()
            return
        }

        if (child is JScrollPane) {
            val internalChild = child.viewport.view
            handleChildRemovedIntern(internalChild)
            return
        }
    }

    private fun showProgress() {
        removeAll()
        add(panel {
            row {
                panel {
                    row {
                        label(ChartMessagesBundle.message("chart.loading"))
                            .align(Align.CENTER)
                    }
                    row {
                        cell(JProgressBar().apply {
                            isIndeterminate = true
                        }).align(Align.CENTER)
                    }
                }
            }.resizableRow()
        }.apply { isOpaque = false })
        revalidate()
        repaint()
    }

    private fun rebuildPlotComponent() {
        currentRebuildTask = ApplicationManager.getApplication().executeOnPooledThread {
            val plotContainerSize = size ?: return@executeOnPooledThread
            val preferredSize = plotComponentProvider.getPreferredSize(plotContainerSize)

            // When the preferred size for the new container size is unchanged, the current plot is
            // kept, no component is created and the pending progress view must not replace it.
            if (lastPreferredSize == preferredSize) {
                EdtExecutorService.getScheduledExecutorInstance().execute {
                    try {showProgressFuture?.cancel(true)} finally {showProgressFuture = null}
                }
                return@executeOnPooledThread
            }
            // Recorded before creating the component, so the next rebuild compares against this
            // size.
            lastPreferredSize = preferredSize

            val providedComponent = plotComponentProvider.createComponent(plotContainerSize)

            // The plot is ready, so the pending progress view must not replace it. The swap runs on
            // the event thread, which also owns the timers.
            EdtExecutorService.getScheduledExecutorInstance().execute {
                try {showProgressFuture?.cancel(true)} finally {showProgressFuture = null}

                // This also clears a loading view shown meanwhile; the old plot is disposed
                // through the container listener.
                removeAll()
                add(providedComponent)
                revalidate()
                repaint()
                // The rebuild is finished, so there is nothing left for cancelScheduledTasks to
                // interrupt.
                currentRebuildTask = null
            }
        }
    }
}
