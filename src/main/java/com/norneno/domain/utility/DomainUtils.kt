/*
 * Holds helpers over the system. The camera check reads appContext, so it needs App.onCreate to
 * have run first.
 */
package com.norneno.domain.utility

import android.content.pm.PackageManager
import java.util.Calendar
import p1.appContext

object DomainUtils {
    fun isHaveCamera() = appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}

object NorneNoCalendar {
    fun getInstance(): Calendar = Calendar.getInstance()
}
