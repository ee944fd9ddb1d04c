// Stand-in for the Pythia monitoring kit (com.fenvevo.pythia.kit): keeps the device id that events are sent
// under in the app's preferences, starting from the id it is given.
package com.fenvevo.pythia.kit

import android.content.Context

class PreferencesDeviceIdDao(context: Context, defaultId: String) {

    private val preferences = context.getSharedPreferences("pythia", Context.MODE_PRIVATE)

    val deviceId: String = preferences.getString(KEY_DEVICE_ID, null)
        ?: defaultId.also { preferences.edit().putString(KEY_DEVICE_ID, it).apply() }

    private companion object {
        const val KEY_DEVICE_ID = "device_id"
    }
}
