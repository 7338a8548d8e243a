/*
 * Runs two model demos end to end. The signed licence demo runs in process, with its printed
 * output captured and checked. For the licence model demo, KeyTool first builds a key database
 * with a key named "test"; the demo then runs in a separate JVM inside a work folder holding
 * license.txt. That run is judged by its output, its exit status and the license.dat file it
 * leaves in the folder.
 */
package elreren.jlm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import elreren.jlm.tools.KeyTool;
import elreren.jlm.tools.ToolRunner;

public class ModelDemoTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  
  @Test
  public void signedEncryptedLicenseDemoVerifiesAndDecrypts() throws Throwable {
    // ToolRunner.run calls the given main and returns what it printed.
    String out = ToolRunner.run(SignedEncryptedLicense::main);
    assertTrue(out, out.contains("Verifying the SignedEncryptedLicense...true") && out.contains("p1=one\np2=two\np3=three"));
  }
  
  @Test
  public void licenseModelDemoCreatesAndValidatesLicense() throws Throwable {
    File work = tmp.newFolder("work");
    // makedb is given a file path inside this folder, so the folder has to exist first.
    tmp.newFolder("db");
    String db = new File(tmp.getRoot(), "db/keys").getPath();
    ToolRunner.run(KeyTool::main, "makedb", "--db", db, "--pwd", "password");
    ToolRunner.run(KeyTool::main, "create", "--db", db, "--pwd", "password", "--key", "test");
    Files.writeString(new File(work, "license.txt").toPath(), "a=b\n");
    // The demo runs in its own process with work as its working directory; result[0] is its output
    // and result[1] its exit status as text.
    String[] result = ToolRunner.fork(work, LicenseModel.class);
    assertTrue(result[0], result[0].contains("Validating license \"test\"...true"));
    assertEquals("0", result[1]);
    assertTrue(new File(work, "license.dat").exists());
  }
}
