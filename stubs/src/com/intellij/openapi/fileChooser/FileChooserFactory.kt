// Stand-in for the host IDE's save-file dialog: a plain Swing file chooser. A test may set the
// file it answers with through testAnswer; nothing else does.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.project.Project
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

class FileSaverDescriptor(val title: String, val description: String, vararg val extensions: String)

class VirtualFileWrapper(val file: File)

class FileSaverDialog internal constructor(private val descriptor: FileSaverDescriptor) {
  /**
   * Asks for a file to save to, suggesting [fileName]; null when the user cancels.
   */
  fun save(fileName: String?): VirtualFileWrapper? {
    FileChooserFactory.testAnswer?.let { return VirtualFileWrapper(it) }
    val chooser = JFileChooser().apply {
      dialogTitle = descriptor.title
      fileName?.let { selectedFile = File(it) }
      if (descriptor.extensions.isNotEmpty()) fileFilter = FileNameExtensionFilter(descriptor.extensions.joinToString(), *descriptor.extensions)
    }
    return if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) VirtualFileWrapper(chooser.selectedFile) else null
  }
}

class FileChooserFactory private constructor() {
  fun createSaveFileDialog(descriptor: FileSaverDescriptor, project: Project?) = FileSaverDialog(descriptor)

  companion object {
    /**
     * When set, every save dialog answers this file without showing.
     */
    var testAnswer: File? = null

    private val instance = FileChooserFactory()

    @JvmStatic
    fun getInstance() = instance
  }
}
