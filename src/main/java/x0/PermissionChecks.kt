/*
 * These are checks over PermissionBuilder status lists. For an empty list, allGranted is true and
 * each "any" check is false.
 */
package x0

import a1.PermissionBuilder.Status

object PermissionChecks {
    fun allGranted(statuses: List<Status>) = statuses.all { it == Status.GRANTED }

    fun anyDenied(statuses: List<Status>) = Status.DENIED in statuses

    fun anyRequestRequired(statuses: List<Status>) = Status.REQUEST_REQUIRED in statuses

    fun anyRationale(statuses: List<Status>) = Status.RATIONALE in statuses
}
