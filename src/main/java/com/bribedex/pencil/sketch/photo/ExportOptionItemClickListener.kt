/*
 * Forwards a click on an export option to the adapter's optionSelected callback, passing the
 * ExportOptionsView given at construction rather than the clicked view.
 */
package com.bribedex.pencil.sketch.photo

import android.view.View
import helper.ExportOptionsView

@Suppress("ConvertSecondaryConstructorToPrimary")
internal class ExportOptionItemClickListener: View.OnClickListener {
    private val adapter: ExportOptionsAdapter
    private val exportView: ExportOptionsView

    constructor(adapter: ExportOptionsAdapter, exportView: ExportOptionsView) {
        this.adapter = adapter
        this.exportView = exportView
    }

    override fun onClick(v: View?) {
        adapter.optionSelected.OnExportButtonClick(exportView)
    }
}
