/*
 * Wraps the injected remote configuration and asks it for the identity_auth_login_enabled flag on
 * every isEnabled call. Nothing is cached, so the answer follows whatever RemoteConfiguration is
 * bound.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin;

import analytics.RemoteConfiguration;

import javax.inject.Inject;

/**
 * Whether the reader module logs in through the identity module's AppAuth login; a remote flag.
 */
public class IdentityAuthLoginFeatureFlag {

    private final RemoteConfiguration mRemoteConfiguration;

    @Inject
    public IdentityAuthLoginFeatureFlag(RemoteConfiguration remoteConfiguration) {
        mRemoteConfiguration = remoteConfiguration;
    }

    public boolean isEnabled() {
        return mRemoteConfiguration.boolForIdentifier("identity_auth_login_enabled");
    }
}
