// Stand-in for the maker's licence verifier (not shipped): this machine's hardware key, computed for real
// from the user name, the host name and the network hardware addresses. The key starts with the user name.
package net.prirorix.ibee.licensing.core.hardwarekey;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;

public class HardwareKeyHelper {

	public static String getHardwareKey() {
		String user = System.getProperty("user.name");
		StringBuilder machine = new StringBuilder();
		try {
			machine.append(InetAddress.getLocalHost().getHostName());
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && !ni.isLoopback()) {
					machine.append('|').append(HexFormat.of().formatHex(mac));
				}
			}
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((user + '|' + machine).getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(user.getBytes(StandardCharsets.UTF_8)) + "-"
					+ HexFormat.of().formatHex(digest, 0, 16);
		} catch (Exception e) {
			throw new IllegalStateException("can't compute the hardware key", e);
		}
	}

	public static String getUserFromKey(String sn) {
		int dash = sn.indexOf('-');
		return new String(Base64.getUrlDecoder().decode(dash < 0 ? sn : sn.substring(0, dash)), StandardCharsets.UTF_8);
	}
}
