package com.galsario.remote.security;

/**
 * The SecureRandom seeding fault that this fix is for exists only on platform versions 16 to 18.
 * The manifest's minSdkVersion is above them, so on every device this app installs on there is
 * nothing to apply.
 */
public final class PRNGFixes {

	public static void apply() {
	}
}
