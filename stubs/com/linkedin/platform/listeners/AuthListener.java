// Stand-in for the LinkedIn SDK's AuthListener.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

	void onAuthSuccess();

	void onAuthError(LIAuthError error);
}
