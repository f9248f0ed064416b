/*
 * Resolves a hostname to its address text with InetAddress; on UnknownHostException the input
 * string comes back unchanged.
 */
package tw.com.evvelio.ikvm.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Converter {

  public static String toIP(String hostname) {
    String ip = hostname;
    try {
      InetAddress address = InetAddress.getByName(hostname);
      ip = address.getHostAddress();
    } catch (UnknownHostException e) {
      // do nothing
    }
    return ip;
  }
}
