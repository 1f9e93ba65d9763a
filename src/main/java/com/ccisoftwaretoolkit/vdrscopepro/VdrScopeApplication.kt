/*
 * Holds the app's one service container, built on first access.
 */
package com.ccisoftwaretoolkit.vdrscopepro

import android.app.Application
import unnamed.AppContainer

class VdrScopeApplication : Application() {
    val container: AppContainer by lazy { AppContainer(this) }
}
