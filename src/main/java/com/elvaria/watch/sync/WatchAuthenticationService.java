/*
 * Gives the shared authenticator service base a new WatchAccountAuthenticator, built on the
 * application context rather than on the service's own context.
 */
package com.elvaria.watch.sync;

import com.elvaria.android.application.account.SLAbstractAccountAuthenticator;
import com.elvaria.android.application.service.SLAbstractAuthenticatorService;

public class WatchAuthenticationService extends SLAbstractAuthenticatorService {

	@Override
	protected SLAbstractAccountAuthenticator getAccountAuthenticator() {
		return new WatchAccountAuthenticator(getApplicationContext());
	}

}
