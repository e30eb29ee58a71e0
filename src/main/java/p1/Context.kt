package p1

import android.content.Context
import v1.DialogBuilder

/** The app-wide context, set by the Application. */
lateinit var appContext: Context

/**
 * Only after App.onCreate has set appContext.
 */
fun getString(id: Int): String = appContext.getString(id)

/** Shows a dialog of the [message] and what [builder] adds. */
fun Context.showAlertDialog(message: Int? = null, builder: DialogBuilder.() -> Unit) {
    val dialog = DialogBuilder(this).apply(builder)
    message?.let { dialog.builder.setMessage(it) }
    // The button view is set only when at least one neutral button was added.
    if (dialog.buttons.childCount > 0) dialog.builder.setView(dialog.buttons)
    // Set after show, so nothing in builder may read dialog.
    dialog.dialog = dialog.builder.show()
}
