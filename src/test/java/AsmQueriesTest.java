/*
 * Tests the four ASM queries end to end through performQuery. Each test gets a fresh Oracle home
 * in a temporary folder whose bin is a symbolic link to stubs/bin. It optionally writes
 * per-instance files under asm, passes name/value input elements, and compares the returned String
 * array, or null, with what is expected. The oracle.installer.NatLibDir system property is shared
 * by the whole JVM, so each test that needs it sets it itself rather than relying on an earlier
 * test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each query through performQuery on an Oracle home whose bin is the
 * kfod and sqlplus stand-ins of stubs/bin and whose ASM state is made here.
 */
public class AsmQueriesTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private File home;

   @Before
   public void makeOracleHome() throws IOException
   {
      home = tmp.newFolder("orahome");
      // stubs/bin is resolved against the working directory, so the tests must run from the
      // project root on a file system that allows symbolic links.
      Files.createSymbolicLink(new File(home, "bin").toPath(), new File("stubs/bin").getAbsoluteFile().toPath());
   }

   private void makeAsmInstances() throws IOException
   {
      // Only +ASM1 gets diskgroups and clients files. +ASM2 is a bare folder, so it counts as an
      // instance but carries no data.
      File asm1 = new File(home, "asm/+ASM1");
      asm1.mkdirs();
      new File(home, "asm/+ASM2").mkdirs();
      // Each line holds four space-separated fields, and the query puts the name first, so "10240
      // 4096 EXTERN DATA" comes back as DATA, 10240, 4096, EXTERN.
      Files.write(new File(asm1, "diskgroups").toPath(), "10240 4096 EXTERN DATA\n20480 15000 NORMAL FRA\n".getBytes());
      Files.write(new File(asm1, "clients").toPath(), "orcl1\norcl2\n".getBytes());
   }

   private File makeDisks() throws IOException
   {
      File disks = tmp.newFolder("disks");
      new RandomAccessFile(new File(disks, "disk1"), "rw").setLength(2 * 1048576);
      // Sizes come back in whole megabytes rounded down: 2097152 bytes gives 2, and 3*1048576+1000
      // bytes gives 3.
      new RandomAccessFile(new File(disks, "disk2"), "rw").setLength(3 * 1048576 + 1000);
      return disks;
   }

   private Object query(OiilQuery query, String... namesAndValues) throws Exception
   {
      Vector inputs = new Vector();
      // Arguments come in name, value pairs, and an odd count throws
      // ArrayIndexOutOfBoundsException.
      for (int i = 0; i < namesAndValues.length; i += 2)
         inputs.addElement(new OiilActionInputElement(namesAndValues[i], namesAndValues[i + 1]));
      return query.performQuery(inputs);
   }

   @Test
   public void findsAsmInstancesAndTheirHomes() throws Exception
   {
      makeAsmInstances();
      String h = home.getPath();
      // Expects one home path and SID pair per instance folder, in the order +ASM1 then +ASM2.
      assertArrayEquals(new String[] { h, "+ASM1", h, "+ASM2" },
                        (String[])query(new GetASMOHAndSID(), "orahome_path", h));
   }

   @Test
   public void listsDiskGroupsOfAnInstance() throws Exception
   {
      makeAsmInstances();
      assertArrayEquals(new String[] { "DATA", "10240", "4096", "EXTERN", "FRA", "20480", "15000", "NORMAL" },
                        (String[])query(new GetASMDiskGroups(), "orahome_path", home.getPath(), "orahome_sid", "+ASM1"));
   }

   @Test
   public void listsCandidateDisks() throws Exception
   {
      File disks = makeDisks();
      System.setProperty("oracle.installer.NatLibDir", new File("stubs/bin").getAbsolutePath());
      String d = disks.getPath();
      assertArrayEquals(new String[] { d + "/disk1", "2", "CANDIDATE", d + "/disk2", "3", "CANDIDATE" },
                        (String[])query(new GetASMDisks(), "discovery_string", d));
   }

   @Test
   public void listsInstancesUsingAsm() throws Exception
   {
      makeAsmInstances();
      System.setProperty("oracle.installer.NatLibDir", "target/classes/");
      assertArrayEquals(new String[] { "orcl1", "orcl2" },
                        (String[])query(new GetInstancesUsingASM(), "orahome_path", home.getPath(), "orahome_sid", "+ASM1"));
   }

   @Test
   public void kgxgncinFromKfodGivesNull() throws Exception
   {
      // No asm folder is made here, so both queries must give null rather than an empty array or
      // an exception.
      assertNull(query(new GetASMOHAndSID(), "orahome_path", home.getPath()));
      assertNull(query(new GetASMDiskGroups(), "orahome_path", home.getPath(), "orahome_sid", "+ASM1"));
   }

   @Test
   public void oraErrorOrNoOutputGivesNull() throws Exception
   {
      makeAsmInstances();
      System.setProperty("oracle.installer.NatLibDir", "target/classes/");
      // +ASM9 has no folder, so neither query has output to parse and both give null.
      assertNull(query(new GetASMDiskGroups(), "orahome_path", home.getPath(), "orahome_sid", "+ASM9"));
      assertNull(query(new GetInstancesUsingASM(), "orahome_path", home.getPath(), "orahome_sid", "+ASM9"));
      // no sqlplus in this home: the command cannot be started
      assertNull(query(new GetInstancesUsingASM(), "orahome_path", tmp.getRoot().getPath(), "orahome_sid", "+ASM1"));
   }

   @Test
   public void discoveryStringEmptyOrAlreadyQuoted() throws Exception
   {
      File disks = makeDisks();
      System.setProperty("oracle.installer.NatLibDir", new File("stubs/bin").getAbsolutePath());
      // An empty discovery string gives an empty array, not null.
      assertEquals(0, ((String[])query(new GetASMDisks(), "discovery_string", "")).length);
      // A pattern already in single quotes is used as given, and *2 selects only disk2.
      assertArrayEquals(new String[] { disks.getPath() + "/disk2", "3", "CANDIDATE" },
                        (String[])query(new GetASMDisks(), "discovery_string", "'" + disks.getPath() + "/*2'"));
   }
}
