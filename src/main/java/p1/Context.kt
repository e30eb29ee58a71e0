package p1

import android.content.Context
import v1.a_2

/** The app-wide context, set by the Application. */
lateinit var appContext: Context

fun getString(id: Int): String = appContext.getString(id)

/** Shows a dialog of the [message] and what [builder] adds. */
fun Context.showAlertDialog(message: Int? = null, builder: a_2.() -> Unit) {
    val dialog = a_2(this).apply(builder)
    message?.let { dialog.builder.setMessage(it) }
    if (dialog.buttons.childCount > 0) dialog.builder.setView(dialog.buttons)
    dialog.dialog = dialog.builder.show()
}
