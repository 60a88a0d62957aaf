/*
 * Loads each chart-type icon as a PNG under /icons/chart/, resolved against the ChartsIcons class,
 * when the nested Chart object is first used; @JvmField makes each icon a plain static field for
 * Java callers.
 */
package icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object ChartsIcons {
  object Chart {
    @JvmField val ChartArea: Icon = load("chartArea")
    @JvmField val ChartAreaRange: Icon = load("chartAreaRange")
    @JvmField val ChartBar: Icon = load("chartBar")
    @JvmField val ChartBubble: Icon = load("chartBubble")
    @JvmField val ChartLine: Icon = load("chartLine")
    @JvmField val ChartPie: Icon = load("chartPie")
    @JvmField val ChartScatter: Icon = load("chartScatter")
    @JvmField val ChartStock: Icon = load("chartStock")

    private fun load(name: String): Icon = IconLoader.getIcon("/icons/chart/$name.png", ChartsIcons::class.java)
  }
}
