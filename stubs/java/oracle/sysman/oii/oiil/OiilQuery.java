// Stand-in for the installer's query interface, which the installer hands in
// when it loads a query class by name. Only what the queries use.
package oracle.sysman.oii.oiil;

import java.util.Vector;

public interface OiilQuery
{
   public Object performQuery(Vector inputs) throws OiilQueryException;
}
