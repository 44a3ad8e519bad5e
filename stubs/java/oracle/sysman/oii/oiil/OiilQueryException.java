// Stand-in for the installer's query exception, declared by OiilQuery.performQuery.
package oracle.sysman.oii.oiil;

public class OiilQueryException extends Exception
{
}
