/*
 * Collects an AlertDialog.Builder and a vertical column of neutral buttons while a dialog is
 * assembled. The extensions add buttons either to that column or as OK/Cancel on the builder. The
 * shown AlertDialog is stored afterwards so that neutral buttons can close it.
 */
package v1

import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout

/** What a dialog shows; p1.showAlertDialog builds and shows it. */
class DialogBuilder(val context: Context) {
    val builder = AlertDialog.Builder(context)
    /** The neutral buttons, stacked in the dialog's view. */
    val buttons = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * It is assigned only after show(), which is before any button can be tapped.
     */
    lateinit var dialog: AlertDialog
}

fun DialogBuilder.neutralButton(text: String, tag: String? = null, onClick: () -> Unit) {
    buttons.addView(Button(context).also {
        it.text = text
        it.tag = tag
        // The dialog is dismissed before onClick runs, so an action that opens another dialog
        // isn't covered by this one.
        it.setOnClickListener { dialog.dismiss(); onClick() }
    })
}

fun DialogBuilder.positiveAction(onClick: () -> Unit) {
    builder.setPositiveButton(android.R.string.ok) { _, _ -> onClick() }
}

fun DialogBuilder.negativeAction(onClick: () -> Unit) {
    builder.setNegativeButton(android.R.string.cancel) { _, _ -> onClick() }
}
