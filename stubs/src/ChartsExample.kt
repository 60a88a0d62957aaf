// The host's part, for trying the plug-in outside the host IDE: a window with a chart page for the
// CSV file named on the command line, under the toolbar of the plug-in's group from plugin.xml.
import com.intellij.charts.core.ChartPage
import com.intellij.charts.dataframe.DataFrameCSVAdapter
import com.intellij.charts.settings.data.LineSeriesSettings
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.io.File
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    val file = args.firstOrNull()?.let(::File) ?: run {
        System.err.println("Usage: ChartsExample <file.csv>")
        exitProcess(2)
    }
    val csv = file.readText()
    val separator = if ('\t' in csv.lineSequence().first()) '\t' else ','
    val project = object : Project {}
    SwingUtilities.invokeLater {
        val page = ChartPage(DataFrameCSVAdapter.fromCsvString(csv, separator), listOf(LineSeriesSettings()))
        val group = ActionManager.getInstance().getAction("Charts.ChartPageToolbar") as ActionGroup
        val toolbar = ActionManager.getInstance().createActionToolbar("ChartPage", group, true)
        toolbar.setTargetComponent(page.component)
        val root = object : JPanel(BorderLayout()), DataProvider {
            override fun getData(dataId: String): Any? = if (dataId == CommonDataKeys.PROJECT.name) project else null
        }
        root.add(toolbar.component, BorderLayout.NORTH)
        root.add(page.component, BorderLayout.CENTER)
        JFrame(file.name).apply {
            contentPane = root
            defaultCloseOperation = JFrame.EXIT_ON_CLOSE
            setSize(1100, 700)
            isVisible = true
        }
    }
}
