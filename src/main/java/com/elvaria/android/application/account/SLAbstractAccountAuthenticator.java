/*
 * Answers the account manager for an account type that carries no credentials. Every operation
 * that could show UI, check credentials or hand out a token returns null, and the feature check
 * succeeds only when no features are asked for. Subclasses add only a constructor.
 */
package com.elvaria.android.application.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator of the app's sync account. The account only anchors the config sync (the app adds
 * it itself, with no password), so there are no credentials, tokens or features: every request
 * answers that there is nothing to do.
 */
public abstract class SLAbstractAccountAuthenticator extends AbstractAccountAuthenticator {

    public SLAbstractAccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) throws NetworkErrorException {
        // No token type exists, so this method and getAuthTokenLabel return null for any type
        // asked for.
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        // Only an empty or null feature list is satisfied, because the account has no features.
        // For example, features {"x"} gives false, and no features gives true.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }
}
