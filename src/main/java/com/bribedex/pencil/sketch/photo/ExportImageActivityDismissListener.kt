/*
 * Dialog button handler whose only action is to dismiss the dialog; the button index is ignored.
 */
package com.bribedex.pencil.sketch.photo

import android.content.DialogInterface

class ExportImageActivityDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        dialogInterface!!.dismiss()
    }
}
