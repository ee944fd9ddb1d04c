/*
 * Sends one monitoring event per call, labelled "Cube Call Result", whose string attributes are
 * the JSON-RPC method, a success flag, the HTTP status, the exception type, the error code and the
 * login version. logCubeResultFromJsonResponse first pulls a numeric code out of an error body and
 * then hands off to logCubeResult. Both methods do nothing unless the remote flag is on and the
 * URL contains the core state's triangle API URL.
 */
package com.fenvevo.merchant.reader.monitoring;

import com.fenvevo.base.analytics.monitoring.LogType;
import com.fenvevo.base.analytics.monitoring.PythiaLogEvent;
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginFeatureFlag;
import com.fenvevo.merchant.reader.network.parser.JsonHelperFactory;

import analytics.RemoteConfiguration;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

public class JsonRpcCallResultLogger {

    private final RemoteConfiguration mRemoteConfiguration;
    private final PythiaMonitoringLogger mPythiaMonitoringLogger;

    @Inject
    public JsonRpcCallResultLogger() {
        // Dependencies are read from the core state at construction, so that state must already
        // hold both before this logger is built.
        mRemoteConfiguration = ReaderModuleCoreState.Instance().get(RemoteConfiguration.class);
        mPythiaMonitoringLogger = ReaderModuleCoreState.Instance().get(PythiaMonitoringLogger.class);
    }

    /**
     * The flag is checked first, so a null url only throws when collection is enabled.
     */
    private boolean shouldLogCubeCallResult(final String url) {
        return mRemoteConfiguration.boolForIdentifier("cube_metric_collection_enabled")
                && url.contains(ReaderModuleCoreState.getApiTriangleUrl());
    }

    public void logCubeResult(final String url,
                              final Integer httpStatusCode,
                              final JSONObject responseBody,
                              final Class<? extends Exception> exceptionClass,
                              final Integer errCode) {

        if (!shouldLogCubeCallResult(url)) {
            return;
        }

        String reqMethod = "n/a";
        // Success needs status 200, no exception class and no error code. For example, status 200
        // with error code 7 logs success as "false".
        boolean isSuccess = httpStatusCode != null &&
                httpStatusCode.intValue() == 200 &&
                exceptionClass == null &&
                errCode == null;

        // A null responseBody, or a missing or non-string "method" value, leaves it as
        // "n/a".
        if (responseBody != null && responseBody.has("method")) {
            try {
                reqMethod = responseBody.getString("method");
            } catch (final Exception e) {
                // No-op
            }
        }

        final HashMap<String, String> logAttributes = new HashMap<>();
        logAttributes.put("method", reqMethod);
        logAttributes.put("success", isSuccess ? "true" : "false");
        // Absent values are logged as "n/a", so every event carries the same six keys.
        logAttributes.put("http_status_code", httpStatusCode == null ? "n/a" : String.valueOf(httpStatusCode));
        // Only the simple class name is kept, for example "IOException".
        logAttributes.put("error_domain", exceptionClass == null ? "n/a" : exceptionClass.getSimpleName());
        logAttributes.put("error_reason", errCode == null ? "n/a" : errCode.toString());

        logAttributes.put("login_version",
                ReaderModuleCoreState.Instance().get(IdentityAuthLoginFeatureFlag.class).isEnabled() ? "app_auth" : "cube"
        );

        mPythiaMonitoringLogger.logReaderEvent(
                new PythiaLogEvent(
                        LogType.INFO,
                        "Cube Call Result",
                        logAttributes
                )
        );
    }

    public void logCubeResultFromJsonResponse(final String url,
                                              final Integer httpStatusCode,
                                              final JSONObject successBody,
                                              final Class<? extends Exception> exceptionClass,
                                              final JSONObject errBody) {
        // Checked here as well, so that error bodies are not parsed when nothing will be logged.
        if (!shouldLogCubeCallResult(url)) {
            return;
        }

        Integer errCode = null;

        // A parse failure or a missing code leaves errCode null, which logs "n/a" and does not by
        // itself mark the call as failed.
        if (errBody != null && errBody.has("error")) {
            try {
                final JSONObject jsonError = errBody.getJSONObject("error");
                final com.fenvevo.merchant.reader.serverdriven.model.Error error = JsonHelperFactory.getParser()
                        .parse(jsonError, com.fenvevo.merchant.reader.serverdriven.model.Error.class);
                errCode = error.getCode();
            } catch (Exception e) {
                // No-op
            }
        }

        // The success body is what logCubeResult reads "method" from; a null one logs "n/a".
        logCubeResult(url, httpStatusCode, successBody, exceptionClass, errCode);
    }

}
