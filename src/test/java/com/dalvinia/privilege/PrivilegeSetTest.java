/*
 * Checks privilege sets built from licence properties: their validity, support level, qualifiers,
 * summaries and save round trip. It also covers the problems reported for expired, older-version
 * and unactivated licences, support status ordering and wording, version descriptors, and saving
 * and reading activation bundles. Every licence comes from the licence helper, which varies only
 * the expiration; some tests then change single properties. Reading a licence file is only tested
 * as a refusal of non-licence input.
 */
package com.dalvinia.privilege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldelix.util.DateUtil;

/**
 * J44 privilege sets, J45 support status and levels, J46 activation bundles. Reading a licence
 * file stays behind the licence check; LicenseToolTest shows that check refusing this tree's keys.
 */
public class PrivilegeSetTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  
  /**
   * Builds a licence with premium support until 2099 and two numbered privileges, privilegeN; the
   * load test qualifier sits under "loadtest.data.users". Callers change expiration, version or
   * uid to provoke each problem.
   */
  private static Properties licence(String expiration) {
    Properties p = new Properties();
    p.setProperty("serial", "S-1");
    p.setProperty("licensee", "Acme Ltd");
    p.setProperty("description", "Acme licence");
    p.setProperty("version", "66000");
    p.setProperty("uid", "123e4567-e89b-12d3-a456-426614174000");
    p.setProperty("expiration", expiration);
    p.setProperty("premsupexp", "01/31/2099");
    p.setProperty("privilege1", Privileges.LOAD_TEST);
    p.setProperty("loadtest.data.users", "25");
    p.setProperty("privilege2", Privileges.DYNAMIC);
    return p;
  }
  
  @Test
  public void privilegeSetFromPropertiesIsValidAndSummarised() throws Exception {
    // A far-future expiration together with version 66000 gives a set with no problem.
    PrivilegeSet set = new PrivilegeSet(licence("12/31/2098"));
    assertFalse(set.hasProblem());
    assertEquals(SupportForm.PREMIUM, set.getSupportStatus().getSupportType());
    Privilege loadTest = set.getPrivilege(Privileges.LOAD_TEST);
    assertTrue(loadTest.isValid());
    // The qualifier "users" is read from the "loadtest.data.users" property, giving 25.
    assertEquals(25, loadTest.getQualifierInt("users"));
    String summary = set.getLongSummary();
    // Version 66000 appears as "6.6" in the type line.
    assertTrue(summary, summary.contains("Type: Professional 6.6\n"));
    assertTrue(summary, summary.contains("Premium support until 01/31/2099\n"));
    assertTrue(summary, summary.contains("Load testing (25 virtual users)"));
    assertTrue(set.getShortSummary().startsWith("S-1: Acme licence"));
    // saveToString yields text in properties format, since it is parsed back with Properties.load;
    // only the privilege names and expiration are compared after the round trip.
    PrivilegeSet saved = new PrivilegeSet(load(set.saveToString()));
    assertEquals(set.getPrivilegeNames(), saved.getPrivilegeNames());
    assertEquals(set.getExpiration(), saved.getExpiration());
  }
  
  /**
   * Parses properties text from the string's bytes in the platform charset; the licence values
   * used here are plain ASCII.
   */
  private static Properties load(String text) throws IOException {
    Properties p = new Properties();
    p.load(new ByteArrayInputStream(text.getBytes()));
    return p;
  }
  
  @Test
  public void expiredObsoleteAndUnactivatedSetsHaveProblems() throws Exception {
    PrivilegeSet expired = new PrivilegeSet(licence("01/01/2001"));
    assertTrue(expired.isExpired() && expired.hasProblem());
    assertEquals("The license has expired.", expired.explainProblem());
    assertTrue(expired.getShortSummary().endsWith("(expired)"));
    Properties old = licence("12/31/2098");
    // 65000 is below the 66000 used elsewhere, which gives the older-version message.
    old.setProperty("version", "65000");
    assertEquals("The license is for an older version.", new PrivilegeSet(old).explainProblem());
    Properties unactivated = licence("12/31/2098");
    // Without a uid the set reports itself as deactivated.
    unactivated.remove("uid");
    assertTrue(new PrivilegeSet(unactivated).isDeactivated());
    // An expiration that cannot be parsed counts as expired rather than throwing.
    PrivilegeSet bad = new PrivilegeSet(licence("not a date"));
    assertTrue(bad.isExpired());
  }
  
  @Test
  public void licenceFileIsReadOnlyThroughTheLicenceCheck() throws Exception {
    try {
      // Bytes that are not a licence must fail with IOException.
      PrivilegeSet.fromLicenseFile(new ByteArrayInputStream("not a licence".getBytes()));
      fail();
    } catch (IOException expected) {
    }
  }
  
  @Test
  public void supportStatusLevelsAndVersion() throws Exception {
    Date past = DateUtil.parseSimpleDateUS("01/01/2001");
    SupportStatus<SupportForm> expired = new SupportStatus<SupportForm>(SupportForm.PREMIUM, past, "S");
    // A null expiration date gives a description without any date, as the assertion below shows.
    SupportStatus<SupportForm> basic = new SupportStatus<SupportForm>(SupportForm.BASIC, null, "S");
    assertTrue(expired.isExpired());
    // Expired premium support ranks below basic support that has not expired.
    assertTrue(expired.compareTo(basic) < 0);
    assertEquals("Premium support expired on 01/01/2001", expired.getDescription());
    assertEquals("Basic support", basic.getDescription());
    assertEquals("Unknown support", SupportForm.getDisplayName(null));
    assertEquals("Enterprise", SubscriptionLevel.ENTERPRISE.getDisplayName());
    assertEquals(100, SubscriptionLevel.PRO.getMaxHostnames());
    assertEquals("6.6.000", Privilege.getVersionDescriptor(CurrentLicenseVersion.get()));
    // 45000 gives "4.5", while the full descriptor has three parts, such as "6.6.000".
    assertEquals("4.5", Privilege.getShortVersionDescriptor(45000));
  }
  
  @Test
  public void activationBundleSavesAndReads() throws Exception {
    File licence = tmp.newFile("acme.lic");
    Files.write(licence.toPath(), new byte[] { 1, 2, 3 });
    File saved = new File(tmp.getRoot(), "bundle.ser");
    // The id, user name and host are given with surrounding spaces; the read bundle holds them
    // trimmed.
    new ActivationBundle(licence, " uid-1 ", "ann ", " host").save(saved);
    ActivationBundle read = ActivationBundle.read(saved);
    assertArrayEquals(new byte[] { 1, 2, 3 }, read._license);
    assertEquals("uid-1|ann|host", read._user_id + "|" + read._username + "|" + read._hostname);
    // The same file is overwritten with a serialized list, which read must reject with
    // InvalidClassException rather than returning a bundle.
    com.dalvinia.util.SerializationUtils.serializeToFile(new java.util.ArrayList<String>(), saved);
    try {
      ActivationBundle.read(saved);
      fail();
    } catch (java.io.InvalidClassException expected) {
    }
  }
}
