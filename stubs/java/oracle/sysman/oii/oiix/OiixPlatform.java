// Stand-in for the installer's platform lookup: the platform numbers that the
// queries test for, worked out from the os.name system property.
package oracle.sysman.oii.oiix;

public class OiixPlatform
{
   public int getCurrentPlatform()
   {
      String os = System.getProperty("os.name", "");
      if (os.startsWith("Linux"))
         return 46;
      if (os.startsWith("SunOS"))
         return 453;
      if (os.startsWith("Windows"))
         return 912;
      return -1;
   }
}
