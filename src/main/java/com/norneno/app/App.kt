/*
 * Stores the Application in appContext once the process starts.
 */
package com.norneno.app

import android.app.Application
import p1.appContext

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
    }
}
