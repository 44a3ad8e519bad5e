/*
 * Lists candidate ASM disks by running a kfod copy kept in the installer's native library
 * directory, optionally limited to a disk discovery string. performQuery takes that directory from
 * the oracle.installer.NatLibDir property and prepares the executable before running it. On
 * platform codes 453 and 46 it calls setPermission, and on 912, 208 and 233 it copies msvcrt.dll
 * next to the executable. It then runs kfod through RunLocalUnixCommand and uses splitString to
 * turn each output line into three slots. A kgxgncin line makes the answer null.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetASMDisks implements OiilQuery
{
   public static String SOLKFOD = "kfod n=true";

   /**
    * Its quote closes the one performQuery places before pathname, keeping the directory and
    * kfod.exe together as one quoted word.
    */
   public static String WINKFOD = "kfod.exe \" nohdr=true ";
   /**
    * Overwritten by every performQuery call with the NatLibDir property plus a separator; the
    * chmod target and the msvcrt.dll copy destination are built from it.
    */
   public String pathname = "";

   /**
    * Parse the output obtained from the kfod command and split the 
    * strings according to space separators.
    * @param input one line of output of the kfod command.
    * @param token the separator characters.
    * @return the tokenized string array.
    */   
   private String[] splitString( String input, String token ) {
       StringTokenizer tfrmstr = new StringTokenizer(input, token);
  
       int i = 0;
       String data[] = new String[tfrmstr.countTokens()];
  
       while( tfrmstr.hasMoreTokens() ) {
          data[i] = tfrmstr.nextToken().trim();
          i++;
       }
       return data;
   }

   /**
    * Copies src to dst in 1 KB chunks; FileOutputStream creates or truncates dst, and
    * try-with-resources closes both streams even when a read or write throws, the exception then
    * reaching the caller.
    */
   void copy(File src, File dst) throws IOException {
    try (InputStream in = new FileInputStream(src);
         OutputStream out = new FileOutputStream(dst)) {
      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of file, which ends the loop.
      while ((len = in.read(buf)) > 0){
        out.write(buf, 0, len);
      }
    }
  }
   /**
    * The "Query" implementation the class which will be invoked by the front end.
    * @param inputs the input vector of attribute/value pairs.
    * @return a String array with three entries per disk line, or null
    * if kfod reported an error.
    * @exception OiilQueryException declared by the query interface.
    */
   public Object performQuery(Vector inputs) throws OiilQueryException
   {
      String cmd = "";

      pathname = System.getProperty("oracle.installer.NatLibDir");
      pathname += File.separator;
      
  
      OiixPlatform op = new OiixPlatform();
      int platform = op. getCurrentPlatform();
      RunLocalUnixCommand runCmd = null;
      String discoveryStr = "";
      String discoveryList = (String)retItem(inputs, "discovery_string");

      // the disk string is only passed to kfod when one is given
      if (discoveryList != null && !discoveryList.equals("")) {
        // A list that already starts with a quote is passed as given; any other list is quoted,
        // e.g. /dev/rdsk gives asm_diskstring='/dev/rdsk'. With no list, no asm_diskstring
        // argument is added.
        discoveryStr = discoveryList.startsWith("'") ? " asm_diskstring=" + discoveryList.trim() : " asm_diskstring='" + discoveryList.trim() + "'";
      }
    
      if ( platform == 453 || platform == 46) {
           cmd = pathname + SOLKFOD + discoveryStr;
           // The mode is changed before the runner is built further down, so kfod is executable by
           // the time it is launched.
           setPermission(pathname + "kfod");
      }
      
      if ( platform == 912 || platform == 208 || platform == 233)  {
           cmd = "\"" + pathname + WINKFOD + discoveryStr;
      }
  
      if ( platform == 912 || platform == 208 || platform == 233)  {

          String libraryLoc = System.getProperty("oracle.installer.library_loc");
          String msvcrtDLLFile = libraryLoc + "\\msvcrt.dll";
          // A failed copy is only printed; kfod is still run afterwards.
          try {
          copy(new File(msvcrtDLLFile),new File(pathname + "msvcrt.dll"));
          } catch (Exception e) {
            System.out.println("Copying Failed");
          }

         String[] envp = { "path="+libraryLoc};
         runCmd = new RunLocalUnixCommand(cmd, platform);
      } else {
         runCmd = new RunLocalUnixCommand(cmd, platform);
      }

      String[] outStore = runCmd.outStore;

      int index = 0;
      int loop = 0;

      //
      // Each line with at least two fields gives its last field, the field
      // before it and the status.
      //
      String status = "CANDIDATE";

      String[] assembly = null;

      // Three slots per output line; lines with fewer than two fields add nothing, leaving
      // trailing null slots.
      assembly = new String[outStore.length *3];
      for ( loop = 0; loop < outStore.length; loop++) {
           // kfod reported a kgxgncin error
           if ( outStore[loop].indexOf("kgxgncin") != -1)  {
               // Discards all entries collected so far and stops parsing.
               assembly = null;
               break;
           }
               
           String  tempLoc = outStore[loop].trim();

           String[] tempStr = splitString(tempLoc, " ");
           int len = tempStr.length;

           if (len >= 2) {
               // Example: tokens {x, y, z} store z, y, CANDIDATE; every stored line gets the same
               // status string.
               assembly[index++] = tempStr[len - 1];
               assembly[index++] = tempStr[len - 2];
               assembly[index++] = status;
           }
      }
       
      return assembly;
   }

   /**  Sets the necessary permissions so that the kfod executable may be run.  
    *   @param command Command to be run. 
    */
   public static void setPermission(String command)
   {
      Process process = null;
      Runtime runtime = Runtime.getRuntime();
      try {
          // waitFor blocks until chmod exits, so the new mode is in place when this returns; any
          // exception only prints the message looked up under SetPermissionException_desc.
          process = runtime.exec("/bin/chmod 0774 " + command);
          process.waitFor();
      }
      catch (Exception e) {
         System.out.println(OiQueryFileRes.getString("SetPermissionException_desc"));
      }
      
   }

   /**
    * Utility routine to retrieve items from the AttributeName - AttributeValue
    * pair Vector.
    * @param inputs The input vector of attributename-value pairs.
    * @param name The attribute name whose value is required.
    * @return the object associated with the name.
    */
   public Object retItem(Vector inputs, String name)
   {
      // Returns null when vectIndexOf reports -1; a matching element must be an
      // OiilActionInputElement.
      int index = OiixVectorOps.vectIndexOf(inputs, name);
      if (index == -1) 
         return null;

      return ((OiilActionInputElement)inputs.elementAt(index)).getObject();
   }

   public static void main(String args[])
   {
      // Runs one query with only discovery_string set and prints every slot, null padding
      // included, or returned null.
      GetASMDisks p = new GetASMDisks();
      Vector inputs = new Vector();

      inputs.addElement(new OiilActionInputElement( "discovery_string", "/dev/rdsk"));

      Object outputs = null;

      try {
         outputs = p.performQuery(inputs); 
         String[] ou = (String []) outputs;
         if (ou == null)
             System.out.println("returned null");
         else
             for (int i =0; i < ou.length; i++)  {
                 System.out.println(ou[i]);
             }
      } catch (OiilQueryException e) {
         System.out.println(e.getMessage());
      }
      
   }   
}
