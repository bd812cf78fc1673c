/*
 * Part of the portal stand-in (see PortalServer).
 */
package portal;

class StartMethods {

	static void register(PortalServer s) {
	}
}
