package com.cytara.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import config.AppConfig;

import com.fenvevo.identity.auth.AuthManager;
import com.fenvevo.identity.auth.data.network.model.LoginFlowError;
import com.fenvevo.identity.di.IdentityModuleInjectionManager;
import com.quavinor.simpay.AppUtils;
import com.quavinor.simpay.MainActivity;
import com.technoprepay.tapAndGive.R;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/**
 * Entry point for the OAuth flow: when already authorized it forwards to OpbActivity, otherwise it
 * runs OpenUriTask to open the authorization page in a browser through the identity module's
 * AuthManager (AppAuth), whose answer comes back to onActivityResult.
 */
public class OAuthActivity extends Activity {

    private AuthManager authManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oauth);

        /*
         If the user has already completed the OAuth
        transaction, just take him to the OPB screen
         */
        authManager = IdentityModuleInjectionManager.init(this).get(AuthManager.class);
        if (AppConfig.isAuthorized(this)) {
            openOpbScreen();
        } else {
            startOAuthTask();
        }
    }

    private void openOpbScreen() {
        Bundle supportBundle = new Bundle();
        supportBundle.putShort("where", (short) 2);
        Intent supportIntent = new Intent(this,
                OpbActivity.class);
        // The "where" extra goes onto the shared MainActivity intent, not onto supportIntent, so
        // OpbActivity sees it only if it reads that shared intent.
        MainActivity.sharedIntent.putExtras(supportBundle);
        // 1073741824 is 0x40000000, the value of Intent.FLAG_ACTIVITY_NO_HISTORY, so OpbActivity
        // is not kept on the back stack.
        supportIntent.setFlags(1073741824);
        startActivity(supportIntent);
    }

    /**
     * Produces the login server's (issuer's) Uri off the UI thread; onPostExecute then runs on the
     * UI thread, where starting activities and showing toasts is allowed.
     */
    private class OpenUriTask extends AsyncTask<Void, Void, Uri> {

        private Activity activity;
        private final String tag = getClass().getName();

        private OpenUriTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            // The issuer whose discovery document names the authorization page; without the
            // setting onPostExecute goes down the error toast branch.
            String issuer = AppUtils.pref(activity, "oauthIssuerUrl", "", true);
            return issuer.isEmpty() ? null : Uri.parse(issuer);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (uri != null) {
                // AppAuth reads the discovery document and opens the browser at the authorization
                // page; this screen stays to receive the answer under AuthManager.RC_AUTH.
                authManager.showAuthorization(activity, uri.toString(), new Continuation<Unit>() {
                    @Override
                    public CoroutineContext getContext() {
                        return Dispatchers.getMain();
                    }

                    @Override
                    public void resumeWith(Object result) {
                        // The discovery failed: no authorization page to open.
                        if (result instanceof Result.Failure) {
                            showErrorToast();
                        }
                    }
                });
            } else {
                showErrorToast();
            }
        }

        private void showErrorToast() {
            String errorMessage =
                    activity.getResources().getString(R.string.oauth_error);
            Toast errorToast =
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG);
            errorToast.show();
        }
    }

    private void startOAuthTask() {
        /*AsyncTask<T1,T2,T3> - uses generics T1 - type of the parameters sent to
        the task in its execute method.T2 - type of progress units published during
        the background computation.The result type of the computation is then T3*/
        OpenUriTask requestTokenTask = new OpenUriTask(OAuthActivity.this);
        requestTokenTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AuthManager.RC_AUTH && data != null) {
            // The code in the answer is exchanged for the tokens, which AuthManager stores.
            authManager.finalizeAuthorization(data, new AuthManager.AuthorizationCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    openOpbScreen();
                }

                @Override
                public void onError(LoginFlowError error) {
                    new OpenUriTask(OAuthActivity.this).showErrorToast();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows an options menu, but nothing is inflated, so it has no items.
        return true;
    }
}
