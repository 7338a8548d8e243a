/*
 * Checks five areas with separate tests: domain ownership settings and their verification keys,
 * lookup of header ids by name, HTTP port and status helpers, parsing of header values into a base
 * value and named details, and where CommonsClasspath reports its jar. The tests share no state
 * except the TemporaryFolder rule. Each test gets its own fresh directory, which is deleted after
 * the test. The domain test rebuilds the configuration from its exported string and checks the
 * copy, so it covers the text round trip as well as the key behaviour.
 */
package com.dalvinia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalvinia.filing.CommonsClasspath;
import com.dalvinia.net.http.HeaderID;
import com.dalvinia.net.http.HttpConstants;
import com.dalvinia.net.http.parsing.HeaderValueAttributesMap;

/** J47 domain ownership, J48 header ids, J49 HTTP constants, J50 header attributes, J51 classpath jar. */
public class HttpAndDomainTest {
  /**
   * JUnit creates this folder before each test and deletes it afterwards; only the jar location
   * test writes into it.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  
  @Test
  public void domainOwnershipKeysExportAndVerify() {
    DomainOwnershipConfiguration config = new DomainOwnershipConfiguration();
    config.addDomain("example.org", "abc123", true);
    config.addDomain("plain.example", DomainOwnershipKey.NO_CODE, false);
    // Every later check in this test uses the copy read back from the export string, so a field
    // lost on export shows up as a failure here.
    DomainOwnershipConfiguration copy = new DomainOwnershipConfiguration(config.exportToString());
    assertEquals(config.getDomains(), copy.getDomains());
    DomainOwnershipKey key = copy.getDomainOwnershipKey("example.org");
    assertEquals("https://example.org/northwindloadlab_abc123.html", key.getVerifyAddress());
    // Passing text that merely contains the code, with other characters around it, shows the body
    // does not have to equal the code exactly.
    assertTrue(key.checkVerificationResponseContent("...abc123..."));
    assertFalse(key.checkVerificationResponseContent("nothing"));
    assertEquals("https://www.example.org/northwindloadlab_abc123.html", key.createSubDomainKey("www.example.org").getVerifyAddress());
    // A host outside the key's domain, here other.net against example.org, must raise
    // IllegalArgumentException instead of giving a key.
    try {
      key.createSubDomainKey("other.net");
      fail();
    } catch (IllegalArgumentException expected) {
    }
    DomainOwnershipKey snippet = copy.getDomainOwnershipKey("plain.example");
    // With NO_CODE and a false flag the address is the plain http root of the host, and the page
    // is checked against FULL_HTML_SNIPPET2 rather than a code.
    assertEquals("http://plain.example/", snippet.getVerifyAddress());
    assertTrue(snippet.checkVerificationResponseContent(DomainOwnershipKey.FULL_HTML_SNIPPET2));
    // An unknown domain returns null rather than throwing.
    assertNull(copy.getDomainOwnershipKey("missing.example"));
  }
  
  @Test
  public void headerIdsMatchNamesIgnoringCase() {
    // The lower-case name resolves to the same constant, so lookup ignores case.
    assertSame(HeaderID.CONTENT_TYPE, HeaderID.getId("content-type"));
    assertSame(HeaderID.PROXY_SUPPORT, HeaderID.getId("Proxy-Support"));
    assertTrue(HeaderID.getIDs().contains(HeaderID.PROXY_SUPPORT));
    // A name with no matching constant maps to CUSTOM, not to null.
    assertSame(HeaderID.CUSTOM, HeaderID.getId("X-Custom"));
  }
  
  @Test
  public void httpConstantsAndHelpers() {
    assertEquals(443, HttpConstants.getDefaultPort(true));
    // The default port is appended only when the host has none: "host" with secure false becomes
    // "host:80", while an explicit 8443 is kept even for a secure address.
    assertEquals("host:80", HttpConstants.makeHostPortExplicit("host", false));
    assertEquals("host:8443", HttpConstants.makeHostPortExplicit("host:8443", true));
    assertEquals("Not Found", HttpConstants._CLIENT_NOT_FOUND);
    assertTrue(HttpConstants.CONTENT_TYPES_JSON.matcher("application/json").matches());
  }
  
  @Test
  public void headerValueAttributes() {
    // The base value is the text before the first semicolon; the quoted "field" and the unquoted
    // a.txt both come back without quotes.
    HeaderValueAttributesMap map = new HeaderValueAttributesMap("form-data; name=\"field\"; filename=a.txt");
    assertEquals("form-data", map.getBaseValue());
    assertEquals(2, map.getNumberDetails());
    assertEquals("field", map.getDetailValue("name"));
    assertEquals("a.txt", map.getDetailValue("filename"));
    // A detail name that is absent gives index -1.
    assertEquals(-1, map.findDetail("size"));
    assertEquals("text/plain", new HeaderValueAttributesMap("text/plain").getBaseValue());
    // A trailing semicolon with nothing after it adds no detail and leaves the base value trimmed.
    assertEquals("text/plain", new HeaderValueAttributesMap("text/plain; ").getBaseValue());
    // The bare "secure" has no '=', and index 0 is still "name", so a flag without a value is not
    // counted as a detail.
    assertEquals("name", new HeaderValueAttributesMap("a; secure; name=x").getDetailName(0));
    // A detail written as "name=" yields an empty string, not null.
    assertEquals("", new HeaderValueAttributesMap("a; name=").getDetailValue("name"));
  }
  
  @Test
  public void commonsJarLocation() throws Exception {
    // The tests run from class folders, not a jar: the fixed relative path is used.
    assertEquals("com.dalvinia.common-minimal/com.dalvinia.common-minimal.jar", CommonsClasspath.JAR_FILE.getFile().getPath());
    // Loaded from a jar, it finds that jar.
    File jar = tmp.newFile("common minimal.jar");
    // This resolves to the directory of compiled classes, which is the layout the first assertion
    // relies on.
    File classes = new File(CommonsClasspath.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      // Each file in the filing package directory is stored flat under the same package path, so
      // the jar holds CommonsClasspath and its sibling classes.
      for (File f : new File(classes, "com/dalvinia/filing").listFiles()) {
        out.putNextEntry(new JarEntry("com/dalvinia/filing/" + f.getName()));
        out.write(Files.readAllBytes(f.toPath()));
      }
    }
    // With the platform loader as parent, the test classpath is not searched, so the class is
    // defined from the new jar and must locate that jar.
    try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
      // The class from this loader is distinct from the test's CommonsClasspath, so the first enum
      // constant is taken as an Object and its getFile is called through reflection.
      Object location = loader.loadClass(CommonsClasspath.class.getName()).getEnumConstants()[0];
      assertEquals(jar, location.getClass().getMethod("getFile").invoke(location));
    }
  }
}
