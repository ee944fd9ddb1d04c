/*
 * Supplies access tokens by running the AppAuth fresh-token call on the latest stored auth state
 * and reporting through a callback. Each getToken call launches a coroutine, and a shared mutex
 * queues them so that each request reads the state, refreshes, persists on success and calls back
 * before the next starts. The callback-style refresh is turned into a suspending call bounded by a
 * 120-second time-out. Failures are mapped to a TokenError; unrecoverable ones also reach the
 * invalid-token handler, and outcomes go to the monitoring helper.
 */
package com.fenvevo.identity.token

import com.fenvevo.identity.auth.data.AuthRepository
import com.fenvevo.identity.auth.data.network.model.TokenError
import com.fenvevo.identity.di.IdentityModuleInjectionManager
import com.fenvevo.identity.helper.AuthErrorHelper
import com.fenvevo.identity.helper.MonitoringHelper
import logging.Logger.debug
import logging.Logger.error
import logging.Logger.warn
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import net.openid.appauth.AuthorizationService

class AppAuthTokenProvider @Inject constructor(
    private val authorizationService: AuthorizationService,
    private val repository: AuthRepository,
    private val monitoringHelper: MonitoringHelper,
    private val authErrorHelper: AuthErrorHelper,
) : TokenProvider {

    companion object {
        /**
         * Milliseconds per refresh; a queued request can wait this long for each request ahead of
         * it, so the third of three that all time out finishes after up to 360,000 ms.
         */
        const val REFRESH_TOKEN_CALL_TIMEOUT = 120_000L // 120s
    }

    /**
     * Every getToken launches here; this class never cancels it, so requests run for the life of
     * the instance.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Serializes requests so only one reads, refreshes and persists the auth state at a time.
     */
    private val mutex = Mutex()

    /**
     * Returns immediately; the answer arrives later on a Default-dispatcher thread through at most
     * one of onSuccess or onError, called while the mutex is still held.
     */
    override fun getToken(callback: TokenProvider.TokenCallback) {
        debug("getToken() called with: callback = $callback, this=$this")
        coroutineScope.launch {
            debug("Locking lock")
            // Each launched request waits here until the previous one unlocks; the unlock happens
            // in both result branches below, a time-out included.
            mutex.lock()
            // Set after each branch unlocks, so the finally block unlocks only if an exception
            // came first; a second unlock would throw IllegalStateException.
            var unlocked = false
            try {
            // Read under the lock so a request sees any state persisted by the one before it.
            val authState = repository.getLatestAuthState()
            // Kept to compare with the refreshed token, so only real changes are logged.
            val oldToken = authState.accessToken

            // If the refresh callback never fires within 120,000 ms, the time-out becomes a failed
            // result, so the failure branch still calls back and unlocks.
            val result = try {
                withTimeout(REFRESH_TOKEN_CALL_TIMEOUT) {
                // The AppAuth callback resumes this continuation once, with the token or with the
                // exception.
                suspendCancellableCoroutine<Result<String?>> { cont ->
                    // Exceptions thrown while starting the refresh are ignored
                    runCatching {
                        authState.performActionWithFreshTokens(
                            authorizationService
                        ) { accessToken, _, ex ->
                            debug("Token refresh finished")
                            // A non-null ex wins; on success accessToken may still be null, and
                            // onSuccess receives it as is.
                            when {
                                ex != null -> {
                                    debug("Failure when refreshing token")
                                    cont.resume(Result.failure(ex))
                                }

                                else -> {
                                    debug("Success when refreshing token")
                                    cont.resume(Result.success(accessToken))
                                }
                            }
                        }
                    }
                }
                }
            } catch (timeout: TimeoutCancellationException) {
                // Caught here so the time-out does not cancel the launched coroutine and instead
                // takes the failure branch.
                Result.failure(timeout)
            }

            when {
                result.isFailure -> {
                    // Wraps the refresh failure so the original exception is kept as the cause for
                    // monitoring; the error mapping compares the original exception itself.
                    val ex = Exception(result.exceptionOrNull())

                    error("Negotiation for fresh tokens failed, ex = $ex")
                    // Falls back to the wrapper only when the failure is a Throwable that is not
                    // an Exception, such as an Error.
                    val tokenError = authErrorHelper.getTokenErrorFromException(
                        result.exceptionOrNull() as? Exception ?: ex
                    )
                    callback.onError(tokenError)
                    // The handler runs only for unrecoverable errors, after the caller has already
                    // received onError.
                    if (tokenError is TokenError.UnrecoverableError) {
                        warn("Unrecoverable token error, calling handler")
                        IdentityModuleInjectionManager
                            .getInstance()
                            .invalidTokenHandler
                            .onInvalidToken()
                    }
                    // Unlocked before monitoring, so logging does not delay the next queued
                    // request.
                    debug("Unlocking lock")
                    mutex.unlock()
                    unlocked = true

                    // Logs the wrapper, whose cause is the original refresh failure.
                    monitoringHelper.logTokenRefreshResult(false, ex)
                }

                else -> {
                    debug("Negotiation for fresh tokens succeeded")
                    val newToken = result.getOrNull()

                    // Persist the auth state after successful refresh
                    repository.persistAuthState(authState)
                    // Called after persisting, so a caller reading the repository on success sees
                    // the refreshed state.
                    callback.onSuccess(newToken)

                    debug("Unlocking lock")
                    mutex.unlock()
                    unlocked = true

                    // Check if the token has actually been updated
                    if (oldToken != newToken) {
                        debug("Token has changed")
                        // A refresh that returns the same token logs nothing.
                        monitoringHelper.logTokenRefreshResult(true)
                    }
                }
            }
            } finally {
                // Releases the lock when getLatestAuthState, persistAuthState or a callback throws
                // before either branch unlocked.
                if (!unlocked) mutex.unlock()
            }
        }
    }
}
