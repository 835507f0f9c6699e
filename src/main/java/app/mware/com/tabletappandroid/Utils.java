/*
 * Reads this device's network identity from the JVM's NetworkInterface list: one named interface's
 * hardware address as colon-separated hex, or the first non-loopback address of one family. Both
 * return "" instead of throwing when nothing can be read.
 */
package app.mware.com.tabletappandroid;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Utils {

    /** The interface's hardware address, "AA:BB:..."; "" when there is no such interface or address. */
    public static String getMACAddress(String interfaceName) {
        try {
            NetworkInterface intf = NetworkInterface.getByName(interfaceName);
            byte[] mac = intf == null ? null : intf.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder buf = new StringBuilder();
            for (byte b : mac) {
                if (buf.length() > 0) buf.append(':');
                // %02X gives two upper-case hex digits per byte, so 0x0A shows as "0A" and a
                // negative byte such as 0xFF as "FF".
                buf.append(String.format("%02X", b));
            }
            return buf.toString();
        } catch (SocketException ex) {
            return "";
        }
    }

    /** The first non-loopback address of this device, IPv4 or IPv6; "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    // instanceof binds tighter than ==, so with useIPv4 false any address that is
                    // not IPv4 qualifies.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address == useIPv4) {
                        // Interfaces and addresses are taken in enumeration order, so the first
                        // match wins.
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // no interfaces to read
        }
        return "";
    }
}
