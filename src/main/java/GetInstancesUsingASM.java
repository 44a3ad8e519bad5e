/*
 * Returns the lines printed by the get_instances_using_asm.sql script, which is run through
 * sqlplus as sysdba against the Oracle home and SID from the inputs. performQuery builds the
 * command as an argument array and runs it through RunLocalUnixCommand with ORACLE_HOME and
 * ORACLE_SID set. It then filters the output: no lines gives null, and a single line is returned
 * as is. Otherwise the first line is dropped and the rest are trimmed. Any ORA- text in the
 * returned lines makes the answer null.
 */
import java.io.File;
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;
import oracle.sysman.oii.oiix.OiixPlatform;
import oracle.sysman.oii.oiix.OiixVectorOps;

public class GetInstancesUsingASM implements OiilQuery
{

   /**
    * The "Query" implementation the class which will be invoked by the
    * front end.
    * @param inputs the input vector of attribute/value pairs.
    * @return a String array with the lines printed by the sql script, or
    * null if there is no output or an ORA- error was printed.
    * @exception OiilQueryException declared by the query interface.
    */

   public Object performQuery(Vector inputs) throws OiilQueryException
   {

   String scriptName = "get_instances_using_asm.sql";
   String envp[];
   String command[] = new String[4];
   String result[] = null;

   String oraHome = null;
   String oraSID = null;
   String natLibDir = null;
   
   natLibDir = System.getProperty("oracle.installer.NatLibDir");
   // The script path is natLibDir followed directly by the script name, so the property must end
   // with a separator; without the property only the bare name is used.
   if (natLibDir == null) natLibDir = "";
    	
   oraSID = (String)retItem(inputs, "orahome_sid");
   oraHome = (String)retItem(inputs, "orahome_path");
   
   command[0] = oraHome + File.separator + "bin" + File.separator + "sqlplus";
   command[1] = "-s";
   command[2] = "/ as sysdba";
   command[3] = "@" + natLibDir + scriptName;

   OiixPlatform op = new OiixPlatform();
   int platform = op.getCurrentPlatform();

    // orahome_path must be present, since a null value makes endsWith throw NullPointerException.
    // The trailing separator is stripped only for ORACLE_HOME; command[0] was already built from
    // the unstripped path.
    if (oraHome.endsWith(File.separator)) oraHome = oraHome.substring(0,oraHome.length()-1);
    envp = new String[2];
    envp[0] = "ORACLE_HOME="+oraHome;
    envp[1] = "ORACLE_SID="+oraSID;


   RunLocalUnixCommand runCommand = new RunLocalUnixCommand(command,envp,platform);    
   String[] outStore = runCommand.outStore;

   // Uppercasing on platform codes 912, 208 and 233 lets the ORA- checks below also match
   // lowercase text, and the returned lines are uppercase there.
   if (platform  == 912 || platform == 208  || platform == 233)  {
     for (int i = 0; i < outStore.length; i++)
       outStore[i] = outStore[i].toUpperCase();
   }
   
   if (outStore!= null && (outStore.length == 0)) {
       return null;
   }


   // A single line is returned untrimmed, unless it contains ORA-.
   if ( (outStore!= null) && (outStore.length == 1)) {
         result = new String[outStore.length];
         result[0] = outStore[0];
         if (result[0].indexOf("ORA-") >=0) 
             return null;

      return  result;
   }

   // the first line is skipped
   result = new String[outStore.length -1];   
   
   // Example: three output lines give two entries, taken from lines two and three and trimmed; one
   // ORA- among them discards all.
   for (int i = 0; i < result.length; i++) {
         result[i] = outStore[i+1].trim();
         if (result[i].indexOf("ORA-") >= 0) {
              return null;
             }

     }
     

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
      int index = OiixVectorOps.vectIndexOf(inputs, name);
      if (index == -1) 
         return null;
      return ((OiilActionInputElement)inputs.elementAt(index)).getObject();
   }

   /**
    * Runs one query with a fixed home and SID and prints only the first returned entry, or
    * returned null.
    */
   public static void main(String arg[])
   { 
      GetInstancesUsingASM g = new GetInstancesUsingASM();
      Vector inputs = new Vector();
      
      inputs.addElement(new OiilActionInputElement("orahome_path", "/scratch/dbuser/orahomes/db10102/"));
      inputs.addElement(new OiilActionInputElement("orahome_sid","+ASM"));

      Object outputs = null;
      
      try {
         outputs = g.performQuery(inputs);
         String[] ou = (String []) outputs;
	 if (ou != null)
            System.out.println(ou[0]);
	 else
	    System.out.println("returned null");
      }

      catch (OiilQueryException e) {
         System.out.println(e.getMessage());
      }
   }
}
