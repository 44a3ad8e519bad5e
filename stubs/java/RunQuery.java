// Stand-in for the installer's front end: loads a query class by name, hands
// it one OiilActionInputElement per name=value argument and prints what
// performQuery returns, an entry a line.
// java -cp target/classes [-Doracle.installer.NatLibDir=DIR/] RunQuery <QueryClass> [name=value ...]
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;
import oracle.sysman.oii.oiil.OiilQuery;
import oracle.sysman.oii.oiil.OiilQueryException;

public class RunQuery
{
   public static void main(String args[]) throws Exception
   {
      OiilQuery query = (OiilQuery)Class.forName(args[0]).newInstance();
      Vector inputs = new Vector();

      for (int i = 1; i < args.length; i++) {
         int eq = args[i].indexOf('=');
         inputs.addElement(new OiilActionInputElement(args[i].substring(0, eq), args[i].substring(eq + 1)));
      }

      try {
         String[] ou = (String [])query.performQuery(inputs);
         if (ou == null)
            System.out.println("returned null");
         else
            for (int i = 0; i < ou.length; i++)
               System.out.println(ou[i]);
      } catch (OiilQueryException e) {
         System.out.println(e.getMessage());
      }
   }
}
