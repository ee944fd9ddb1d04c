/*
 * Persists the AppAuth AuthState as a JSON string in the private "auth" shared preferences, read
 * back with jsonDeserialize and written with jsonSerializeString. Reads fall back to an empty
 * AuthState, so callers get a non-null state even though the return type is nullable.
 */
package com.fenvevo.identity.auth.data.storage

import android.content.Context
import android.content.SharedPreferences

import logging.Logger

import javax.inject.Inject

import net.openid.appauth.AuthState

import org.json.JSONException

class IdentityPrefManager @Inject constructor(context: Context) : IdentityStorage {

    private val sharedPreferences: SharedPreferences

    init {
        sharedPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
    }

    override fun getAuthState(): AuthState? {
        Logger.log("getAuthState() called")
        val stateJson = sharedPreferences.getString(PREFERENCE_AUTH_STATE_JSON, null)

        return if (stateJson != null) {
            try {
                AuthState.jsonDeserialize(stateJson)
            } catch (e: JSONException) {
                e.printStackTrace()
                AuthState()
            }
        } else {
            AuthState()
        }
    }

    override fun setAuthState(state: AuthState?) {
        Logger.log("setAuthState() called with: state = [$state]")
        sharedPreferences.edit().putString(
            PREFERENCE_AUTH_STATE_JSON,
            (state ?: AuthState()).jsonSerializeString()
        ).apply()
    }

    companion object {
        private const val PREFERENCE_AUTH_STATE_JSON = "authStateJson"
    }
}
