package x0

import a1.PermissionBuilder.Status

object PermissionChecks {
    /** All granted. */
    fun a(statuses: List<Status>) = statuses.all { it == Status.GRANTED }

    /** Any denied for good. */
    fun b(statuses: List<Status>) = Status.DENIED in statuses

    /** Any still needing a request. */
    fun c(statuses: List<Status>) = Status.REQUEST_REQUIRED in statuses

    /** Any with a rationale to show. */
    fun d(statuses: List<Status>) = Status.RATIONALE in statuses
}
