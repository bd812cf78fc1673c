/*
 * Part of the portal stand-in (see PortalServer).
 */
package portal;

class AccountMethods {

	static void register(PortalServer s) {
	}
}
