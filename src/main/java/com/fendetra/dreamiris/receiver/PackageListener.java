package com.fendetra.dreamiris.receiver;

/**
 * Told of a package added or removed (action Intent.ACTION_PACKAGE_ADDED or _REMOVED).
 */
public interface PackageListener {
	/**
	 * packageName is the bare name, without the "package:" scheme.
	 */
	void onPackageChanged(String action, String packageName);
}
