/*
 * Finds the ASM instances known to an Oracle home by running kfod with op=insts from that home's
 * bin directory. performQuery reads orahome_path through retItem and chooses the kfod prefix by
 * platform code. It runs the command through RunLocalUnixCommand and uses splitString to store two
 * fields per output line. Platform codes other than 453, 46, 912, 208 and 233 return null without
 * running anything. Output with kgxgncin, or ORA- text in slot 1, also gives null.
 */
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetASMOHAndSID implements OiilQuery
{
   /**
    * Prefix for platform code 453; LINUXKFOD, used for 46, holds the same text, so both commands
    * match.
    */
   public static String SOLKFOD = "kfod n=true ";
   public static String LINUXKFOD = "kfod n=true ";
   /**
    * The embedded quote closes the quote opened before oraHome, so the path through kfod.exe stays
    * one quoted word.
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
    * @return a String array with two entries per instance line, or null
    * if kfod reported an error or the platform is not handled.
    * @exception OiilQueryException declared by the query interface.
    */
   public Object performQuery(Vector inputs) throws OiilQueryException
   {
      String result[] = null;
   
      String cmd = "";
    
      //
      // Read the Oracle home from the inputs
      //
     
      String oraHome = (String)retItem(inputs, "orahome_path");

      // Adds a trailing separator when one is missing, e.g. /u01/home becomes /u01/home/; null or
      // empty is left unchanged.
      if (oraHome != null && !oraHome.equals("") && !oraHome.endsWith(File.separator))
          oraHome = oraHome + File.separator;


      OiixPlatform op = new OiixPlatform();
      int platform = op. getCurrentPlatform();

      // ORACLE_HOME is handed to the child only for platform codes 453 and 46; the other branch
      // sets envp to null.
      String[] envp = { "ORACLE_HOME="+oraHome };


      //
      // Launch the kfod command, to get the ASM instances.
      //

      if ( platform == 453 || platform == 912 || platform == 208 
			|| platform == 233 || platform == 46) {          
           String kfodPath = oraHome + File.separator + "bin" + File.separator;

           String kfodPart2 = " op=insts";

           // Exactly one of the three assignments applies, since the enclosing test admits only
           // these five codes.
           if ( platform == 453 )  
           	cmd = kfodPath + SOLKFOD +  kfodPart2;
	   
           if ( platform == 46 )
	        cmd = kfodPath + LINUXKFOD + kfodPart2;
 
           if ( platform == 912 || platform == 208 || platform == 233 ) {
	      envp = null;
              cmd =  "\"" + oraHome + File.separator + "bin" + File.separator + WINKFOD + kfodPart2;

           }

	
           RunLocalUnixCommand runCmd = new RunLocalUnixCommand(cmd, envp, platform);

           // Each entry is one output line of kfod, read right after the runner is constructed.
           String[] outStore = runCmd.outStore;
           int index = 0;
           int loop = 0;

           //
           // Each line with at least two fields gives its last field and
           // the field before it.
           //
           result = new String[outStore.length *2];

           // Two slots were reserved per line; lines with fewer than two fields add nothing, so
           // trailing slots stay null.
           for ( loop = 0; loop < outStore.length; loop++) {
                // kfod reported a kgxgncin error
                if ( outStore[loop].indexOf("kgxgncin") != -1)  {
                    // Drops every entry collected so far and ends parsing.
                    result = null;
                    break;
                } 

                String temp_str = outStore[loop].trim();
                String[] tempStr = splitString(temp_str, " ");
   
                int len = tempStr.length; 
                if (len >= 2) {
                    // Example: tokens {a, b, c} store c, then b; earlier fields are ignored.
                    result[index++] = tempStr[len - 1];
                    result[index++] = tempStr[len - 2];
                }
           }

           // an ORA- error in the output means there is no result
           if ((result != null && result.length > 1 && result[1] != null &&
                result[1].indexOf("ORA-") >= 0)) 
               result = null;

           // Only slot 1, the next-to-last field of the first stored line, was tested for ORA-.
           return result;
       }

      // Reached only for platform codes outside the five handled, with result still null.
      return result;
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
      // Gives null when vectIndexOf reports -1; otherwise the stored object of the matching
      // OiilActionInputElement.
      int index = OiixVectorOps.vectIndexOf(inputs, name);
      if (index == -1) 
         return null;

      return ((OiilActionInputElement)inputs.elementAt(index)).getObject();
   }

   public static void main(String args[])
   {
      GetASMOHAndSID p = new GetASMOHAndSID();
      Vector inputs = new Vector();

      inputs.addElement(new OiilActionInputElement( "orahome_path", "/private/qatest/qauser/asmtest"));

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
