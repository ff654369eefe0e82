/*
 * Pairs a title with an Int image id and a lock flag that can change after construction.
 */
package helper

class ExportOptionsView(val title: String, val imgId: Int, var isLocked: Boolean)
