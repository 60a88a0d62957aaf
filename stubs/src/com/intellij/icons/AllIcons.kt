// Stand-in for the host IDE's icons: each draws one glyph.
package com.intellij.icons

import java.awt.Color
import java.awt.Component
import java.awt.Font
import java.awt.Graphics
import javax.swing.Icon

/**
 * Each icon paints one dark grey character centred in 16 by 16 pixels, whereas the platform's
 * icons load image files.
 */
class GlyphIcon(private val glyph: String) : Icon {
  override fun getIconWidth() = 16
  override fun getIconHeight() = 16

  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    g.color = Color.DARK_GRAY
    g.font = Font(Font.DIALOG, Font.BOLD, 13)
    val metrics = g.fontMetrics
    g.drawString(glyph, x + (iconWidth - metrics.stringWidth(glyph)) / 2, y + (iconHeight + metrics.ascent - metrics.descent) / 2)
  }
}

object AllIcons {
  object General {
    @JvmField val Add: Icon = GlyphIcon("+")
    @JvmField val InlineAdd: Icon = GlyphIcon("+")
    @JvmField val Remove: Icon = GlyphIcon("\u2212")
    @JvmField val ArrowDown: Icon = GlyphIcon("\u25BE")
    @JvmField val Information: Icon = GlyphIcon("i")
  }

  object Actions {
    @JvmField val Edit: Icon = GlyphIcon("\u270E")
    @JvmField val Copy: Icon = GlyphIcon("\u25A1")
    @JvmField val Close: Icon = GlyphIcon("\u00D7")
  }

  object Debugger {
    @JvmField val Db_primitive: Icon = GlyphIcon("#")
  }

  object FileTypes {
    @JvmField val Text: Icon = GlyphIcon("T")
  }
}
