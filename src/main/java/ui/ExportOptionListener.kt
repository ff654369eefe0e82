/*
 * Callback handed the ExportOptionsView whose export button was clicked.
 */
package ui

import helper.ExportOptionsView

interface ExportOptionListener {
    fun OnExportButtonClick(option: ExportOptionsView)
}
