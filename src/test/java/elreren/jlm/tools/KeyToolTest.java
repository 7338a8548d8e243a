/*
 * Checks the KeyTool commands against a real key database. Before each test a new database is
 * created with password "secret" and one key, "acme". The tests run commands in process and check
 * their printed output, or check the same database directly through KeyModel. Wrong passwords,
 * missing keys and bad command lines are covered, the last in a forked process so that the exit
 * status can be read.
 */
package elreren.jlm.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import elreren.debug.HexString;
import elreren.jlm.model.KeyModel;

public class KeyToolTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Path of the database, reset for each test by makeDbWithKey.
   */
  private String db;
  
  /**
   * Runs KeyTool in process and returns its printed output.
   */
  private String keyTool(String... args) throws Throwable {
    return ToolRunner.run(KeyTool::main, args);
  }
  
  @Before
  public void makeDbWithKey() throws Throwable {
    db = new File(tmp.getRoot(), "keys.db").getPath();
    keyTool("makedb", "--db", db, "--pwd", "secret");
    assertTrue(new File(db).exists());
    assertTrue(keyTool("create", "--db", db, "--pwd", "secret", "--key", "acme").contains("Finished creating LicenseKey acme"));
  }
  
  @Test
  public void viewDescribesKeyOrSaysItDoesNotExist() throws Throwable {
    String out = keyTool("view", "--db", db, "--pwd", "secret", "--key", "acme");
    assertTrue(out, out.contains("Name: acme") && out.contains("DSA") && out.contains("DES"));
    // A missing key is reported in the output rather than as an exception.
    assertTrue(keyTool("view", "--db", db, "--pwd", "secret", "--key", "none").contains("The key \"none\" does not exist!"));
  }
  
  @Test
  public void removeDeletesKey() throws Throwable {
    assertTrue(keyTool("remove", "--db", db, "--pwd", "secret", "--key", "acme").contains("Removed LicenseKey acme"));
    assertFalse(new KeyModel(db, "secret").keyExists("acme"));
  }
  
  @Test
  public void viewPublicAndEncryptionKeyPrintHex() throws Throwable {
    KeyModel model = new KeyModel(db, "secret");
    // viewPublicKey must print exactly the hex of the encoded public key, as HexString renders it.
    String pk = new HexString(model.getLicenseKey("acme").getSignatureKeyPair().getPublicKey().getEncoded()).toString();
    assertEquals(pk, keyTool("viewPublicKey", "--db", db, "--pwd", "secret", "--key", "acme").trim());
    // Sixteen upper-case hex digits are eight bytes, the size of a DES key.
    assertTrue(keyTool("viewEncryptionKey", "--db", db, "--pwd", "secret", "--key", "acme").trim().matches("[0-9A-F]{16}"));
  }
  
  @Test
  public void exportJavaAndKeysFileHoldTheSameHexKeys() throws Throwable {
    File java = new File(tmp.getRoot(), "AcmeKeys.java");
    File keys = new File(tmp.getRoot(), "acme.keys");
    // exportJava names the class after the output file, here AcmeKeys; exportTest writes two
    // whitespace-separated hex strings, the public key and then the encryption key.
    keyTool("exportJava", "--db", db, "--pwd", "secret", "--key", "acme", "--out", java.getPath());
    keyTool("exportTest", "--db", db, "--pwd", "secret", "--key", "acme", "--out", keys.getPath());
    String source = Files.readString(java.toPath());
    String[] hex = Files.readString(keys.toPath()).trim().split("\\s+");
    assertEquals(2, hex.length);
    assertTrue(source.startsWith("public class AcmeKeys {"));
    assertTrue(source.contains("public static String _pk = \"" + hex[0] + "\";"));
    assertTrue(source.contains("public static String _ek = \"" + hex[1] + "\";"));
  }
  
  @Test
  public void createExistingKeyFails() throws Throwable {
    try {
      new KeyModel(db, "secret").createLicenseKey("acme");
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().contains("already exists"));
    }
  }
  
  @Test
  public void wrongPasswordFailsAndLeavesDatabase() throws Throwable {
    // The bytes taken before the failing call are compared afterwards, showing that a wrong
    // password leaves the file unchanged.
    byte[] before = Files.readAllBytes(new File(db).toPath());
    try {
      new KeyModel(db, "wrong").createLicenseKey("other");
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage().contains("Wrong password"));
    }
    assertArrayEquals(before, Files.readAllBytes(new File(db).toPath()));
  }
  
  @Test
  public void missingKeyIsAnErrorThatNamesIt() throws Throwable {
    try {
      new KeyModel(db, "secret").getLicenseKey("ghost");
      fail();
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage().contains("ghost"));
    }
  }
  
  @Test
  public void missingOptionPrintsUsageAndFails() throws Exception {
    // Run in a separate process so its exit status can be read; leaving out --key gives an
    // argument count error, the usage text and status 1.
    String[] result = ToolRunner.fork(tmp.getRoot(), KeyTool.class, "create", "--db", db, "--pwd", "secret");
    assertTrue(result[0], result[0].contains("Invalid number of arguments for the create command!"));
    assertTrue(result[0].contains("Usage: java elreren.jlm.tools.KeyTool"));
    assertEquals("1", result[1]);
    result = ToolRunner.fork(tmp.getRoot(), KeyTool.class, "bogus");
    assertTrue(result[0], result[0].contains("Invalid command: bogus") && result[0].contains("Usage:"));
    assertEquals("1", result[1]);
  }
}
