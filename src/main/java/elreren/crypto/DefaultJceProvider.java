package elreren.crypto;

import java.security.Security;

/**
 * Makes sure that a registered JCE provider offers the algorithms of the licence tools; the
 * JDK's own providers do.
 */
public class DefaultJceProvider {
  private static final String[] SERVICES = {
    "Cipher.DES", "KeyGenerator.DES", "KeyPairGenerator.DSA", "Signature.SHA1withDSA"
  };
  
  public DefaultJceProvider() {
    for (String service : SERVICES) {
      if (Security.getProviders(service) == null) {
        throw new IllegalStateException("No registered JCE provider offers " + service);
      }
    }
  }
}
