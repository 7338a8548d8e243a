/*
 * Checks LicenseTool and the licence model against a licence signed with key "acme". Before each
 * test a database with keys "acme" and "other" is built, acme's keys are exported to a hex file,
 * and a licence is created from a two-line text file. The tests view the licence and validate it
 * with the database key, with the exported keys and after altering it. They also check that
 * decoding with the wrong key fails and that the product licence check refuses the file.
 */
package elreren.jlm.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalvinia.privilege.PrivilegeSet;

import elreren.jlm.model.KeyModel;
import elreren.jlm.model.LicenseModel;
import elreren.jlm.model.SoftwareLicense;

public class LicenseToolTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Paths of the key database, the licence text, the signed licence and the exported key file, set
   * anew before each test.
   */
  private String db, text, lic, keys;
  
  private String licenseTool(String... args) throws Throwable {
    return ToolRunner.run(LicenseTool::main, args);
  }
  
  /**
   * The second key, "other", exists so that tests can try a key that did not sign the licence.
   */
  @Before
  public void makeLicense() throws Throwable {
    db = new File(tmp.getRoot(), "keys.db").getPath();
    text = new File(tmp.getRoot(), "lic.txt").getPath();
    lic = new File(tmp.getRoot(), "acme.lic").getPath();
    keys = new File(tmp.getRoot(), "acme.keys").getPath();
    Files.writeString(new File(text).toPath(), "licensee=Acme Ltd\nusers=25\n");
    ToolRunner.run(KeyTool::main, "makedb", "--db", db, "--pwd", "secret");
    for (String key : new String[] { "acme", "other" }) {
      ToolRunner.run(KeyTool::main, "create", "--db", db, "--pwd", "secret", "--key", key);
    }
    ToolRunner.run(KeyTool::main, "exportTest", "--db", db, "--pwd", "secret", "--key", "acme", "--out", keys);
    licenseTool("create", "--db", db, "--pwd", "secret", "--key", "acme", "--in", text, "--out", lic);
  }
  
  @Test
  public void viewShowsLicenseText() throws Throwable {
    assertTrue(licenseTool("view", "--db", db, "--pwd", "secret", "--key", "acme", "--in", lic).contains("licensee=Acme Ltd\nusers=25"));
  }
  
  @Test
  public void validateChecksSignatureWithTheDatabaseKey() throws Throwable {
    assertTrue(licenseTool("validate", "--db", db, "--pwd", "secret", "--key", "acme", "--in", lic).trim().endsWith("...true"));
    // Validation with a key that did not sign the licence ends in "...false".
    assertTrue(licenseTool("validate", "--db", db, "--pwd", "secret", "--key", "other", "--in", lic).trim().endsWith("...false"));
  }
  
  @Test
  public void xvalidateChecksWithExportedKeys() throws Throwable {
    // xvalidate needs no database, only the exported hex key file.
    assertTrue(licenseTool("xvalidate", "--in", lic, "--xkeys", keys).trim().endsWith("...true"));
    SoftwareLicense license;
    String[] hex = Files.readString(new File(keys).toPath()).trim().split("\\s+");
    try (FileInputStream in = new FileInputStream(lic)) {
      // hex[0] is the public key and hex[1] the encryption key, the order exportTest writes them.
      license = SoftwareLicense.createSoftwareLicense(hex[0], hex[1], in);
    }
    assertEquals("Acme Ltd", license.getLicenseProperties().getProperty("licensee"));
  }
  
  @Test
  public void alteredLicenseIsNotValid() throws Throwable {
    byte[] data = Files.readAllBytes(new File(lic).toPath());
    // Flips the lowest bit of the byte 30 places from the end; both the database check and the
    // exported-key check must then reject the file.
    data[data.length - 30] ^= 1;
    Files.write(new File(lic).toPath(), data);
    assertFalse(new LicenseModel(new KeyModel(db, "secret")).isLicenseFileValid("acme", lic));
    assertTrue(licenseTool("xvalidate", "--in", lic, "--xkeys", keys).trim().endsWith("...false"));
  }
  
  @Test
  public void wrongKeyGivesAnErrorNotText() throws Throwable {
    try {
      // Reading with a key that did not create the licence must throw IOException rather than
      // return unreadable text.
      new LicenseModel(new KeyModel(db, "secret")).getLicenseContent("other", lic);
      fail();
    } catch (IOException expected) {
    }
  }
  
  @Test
  public void productLicenceCheckRefusesThisTreesKeys() throws Throwable {
    try (FileInputStream in = new FileInputStream(lic)) {
      // The product's licence reader must refuse a licence signed with keys made here.
      PrivilegeSet.readPropsFromStream(in);
      fail("a licence made with this tree's keys must be refused");
    } catch (IOException expected) {
    }
  }
}
