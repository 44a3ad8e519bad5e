/*
 * Lists the disk groups an ASM instance reports, by running kfod with op=groups against an Oracle
 * home and SID supplied to the installer's query interface. performQuery reads orahome_path and
 * orahome_sid through retItem and builds a command line that depends on the platform code. It runs
 * that command through RunLocalUnixCommand and uses splitString to turn each output line into four
 * array slots. A kgxgncin line, or ORA- text in slot 1, makes the whole answer null.
 */
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetASMDiskGroups implements OiilQuery
{
   public static String SOLKFOD = "kfod n=true";
   /**
    * The embedded quote closes the quote that performQuery opens before the Oracle home, so the
    * path up to kfod.exe forms one quoted word and nohdr=true follows outside it.
    */
   public static String WINKFOD = "kfod.exe \" nohdr=true ";
   public String pathname = "";

   /**
    * Parse the output obtained from the kfod command and split the 
    * strings according to space separators.
    * @param input one line of output of the kfod command.
    * @param token the separator characters.
    * @return the tokenized string array.
    */   
   private String[] splitString( String input, String token ) {
       // Every character of token is a delimiter, and runs of delimiters collapse, so "  a   b "
       // gives {"a","b"} with no empty entries.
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
    * The "Query" implementation the class which will be invoked by the front end.
    * @param inputs the input vector of attribute/value pairs.
    * @return a String array with four entries per disk group line, or null
    * if kfod reported an error.
    * @exception OiilQueryException declared by the query interface.
    */
   public Object performQuery(Vector inputs) throws OiilQueryException
   {
      String cmd = "";
    
      //
      // Read the Oracle home and the ASM SID from the inputs
      //
     
      String oraHome = (String)retItem(inputs, "orahome_path");
      String sid = (String)retItem(inputs, "orahome_sid");

      // Ensures exactly one trailing separator is added, e.g. /u01/home becomes /u01/home/; a null
      // or empty home is left unchanged.
      if (oraHome != null && !oraHome.equals("") && !oraHome.endsWith(File.separator))
          oraHome = oraHome + File.separator;


      OiixPlatform op = new OiixPlatform();
      int platform = op. getCurrentPlatform();

      // Default child environment; the branch for platform codes 912, 208 and 233 replaces it with
      // null, so ORACLE_HOME is not passed there.
      String[] envp = { "ORACLE_HOME="+oraHome };

      //
      // Launch the kfod command, to get the disk groups configured.
      //
  
      if ( platform == 453 || platform == 46) {          

           // The SID is wrapped in single quotes, e.g. +ASM gives _asmsid='+ASM'.
           String kfodPart1 = " op=groups _asmsid='" +  sid  + "'";
           
           String kfodPath = oraHome + File.separator + "bin" + File.separator;
           cmd = kfodPath + SOLKFOD +  kfodPart1;
   
      }

      if ( platform == 912 || platform == 208 || platform == 233 ) {
          envp = null;

          String kfodPart1 = " op=groups _asmsid='" +  sid  + "'";

          cmd = "\"" + oraHome + File.separator + "bin" + File.separator + WINKFOD +  kfodPart1;
      }

      RunLocalUnixCommand runCmd = new RunLocalUnixCommand(cmd, envp, platform);

      // Each outStore entry is one line of the command's output, read right after the runner is
      // constructed.
      String[] outStore = runCmd.outStore;

      int index = 0;
      int loop = 0;

      //
      // Each line with at least four fields gives its last field followed
      // by the three fields before it.
      //
      String[] assembly = null;

      // Four slots per output line is an upper bound; a line with fewer than four fields adds
      // nothing, so three lines with one short line give twelve slots whose last four stay null.
      assembly = new String[outStore.length *4];
      for ( loop = 0; loop < outStore.length; loop++) {
           // kfod reported a kgxgncin error
           if ( outStore[loop].indexOf("kgxgncin") != -1)  {
               // Discards everything collected so far, including earlier good lines, and stops
               // parsing.
               assembly = null;
               break;
           } 

           String[] tempStr = splitString(outStore[loop].trim(), " ");
           int len = tempStr.length;

           if (len >= 4) {
               // Worked example: tokens {X, A, B, C, D} store D, A, B, C; any fields before the
               // last four are dropped.
               assembly[index++] = tempStr[len - 1];
               assembly[index++] = tempStr[len - 4];
               assembly[index++] = tempStr[len - 3];
               assembly[index++] = tempStr[len - 2];
           }
      }

      // an ORA- error in the output means there is no result
      if ((assembly != null && assembly.length > 1 && assembly[1] != null &&
           assembly[1].indexOf("ORA-") >= 0)) {
          // Only slot 1 is tested for ORA-, which is the len-4 field of the first stored line.
          assembly = null;
      } 
       
      return assembly;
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
      // vectIndexOf gives -1 when no element carries the name, and the caller then gets null; a
      // matching element must be an OiilActionInputElement or the cast throws.
      int index = OiixVectorOps.vectIndexOf(inputs, name);
      if (index == -1) 
         return null;

      return ((OiilActionInputElement)inputs.elementAt(index)).getObject();
   }

   public static void main(String args[])
   {
      GetASMDiskGroups p = new GetASMDiskGroups();
      Vector inputs = new Vector();

      inputs.addElement(new OiilActionInputElement( "orahome_path", "/private/qatest/qauser/asmtest"));
      inputs.addElement(new OiilActionInputElement( "orahome_sid",  "+ASM"));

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
