/*
 * Loads the OiQueryFileResBundle resource bundle once, when the class is first initialized, and
 * returns its message texts by key.
 */
import java.util.ResourceBundle;

/**
 * The texts of the queries' messages, read from the resource bundle
 * OiQueryFileResBundle.properties.
 */
public class OiQueryFileRes
{
   private static final ResourceBundle bundle = ResourceBundle.getBundle("OiQueryFileResBundle");

   public static String getString(String key)
   {
      // ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
      return bundle.getString(key);
   }
}
