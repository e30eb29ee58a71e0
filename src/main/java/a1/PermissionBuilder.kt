/*
 * Builds permission requests for a fragment and reports one status per permission, in the order
 * given. statuses() only checks the current state and never prompts. request() launches the system
 * prompt, and the result callback hands the mapped list to the listener set by setListener. If no
 * listener is set, that result is dropped.
 */
package a1

import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Requests [permissions] for [fragment]; made before it starts. */
class PermissionBuilder(private val fragment: Fragment, private vararg val permissions: String) {

    /**
     * statuses() only yields GRANTED or REQUEST_REQUIRED, while the request callback only yields
     * GRANTED, RATIONALE or DENIED.
     */
    enum class Status { GRANTED, REQUEST_REQUIRED, RATIONALE, DENIED }

    private var listener: ((List<Status>) -> Unit)? = null

    private val launcher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        listener?.invoke(permissions.map {
            // The order of the cases matters: a refused permission whose rationale flag is true
            // maps to RATIONALE, and one whose flag is false maps to DENIED.
            when {
                result[it] == true -> Status.GRANTED
                fragment.shouldShowRequestPermissionRationale(it) -> Status.RATIONALE
                else -> Status.DENIED
            }
        })
    }

    fun statuses() = permissions.map {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PERMISSION_GRANTED) {
            Status.GRANTED
        } else Status.REQUEST_REQUIRED
    }

    fun setListener(listener: (List<Status>) -> Unit) {
        this.listener = listener
    }

    fun request() = launcher.launch(arrayOf(*permissions))
}
