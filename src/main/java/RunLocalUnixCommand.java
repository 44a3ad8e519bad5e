/*
 * Runs a command as a child process inside the constructor. The command is either wrapped in a
 * shell chosen by platform number or given as a bare argument list. The constructor reads the
 * command's standard output to its end, waits for the process to exit, and leaves the lines in the
 * public outStore for the caller to read afterwards.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Vector;

/**
 * Runs a command on this machine, waits for it to end and keeps the lines
 * that it printed on its standard output in outStore. Its standard error
 * goes on to this process's own.
 */
public class RunLocalUnixCommand
{
   /**
    * Starts as an empty array, so a command that prints nothing or cannot start still leaves a
    * non-null result.
    */
   public String[] outStore = new String[0];

   /**
    * Runs a command written for the shell: /bin/sh -c, or cmd /c on Windows.
    * @param cmd the command line.
    * @param envp the whole environment as NAME=value strings, or null to
    * keep this process's environment.
    * @param platform the platform number of OiixPlatform.
    */
   public RunLocalUnixCommand(String cmd, String[] envp, int platform)
   {
      // OiixPlatform gives 912 on Windows. These three numbers use cmd /c, and every other number,
      // including -1, uses /bin/sh -c.
      if (platform == 912 || platform == 208 || platform == 233)
         run(new String[] { "cmd", "/c", cmd }, envp);
      else
         run(new String[] { "/bin/sh", "-c", cmd }, envp);
   }

   public RunLocalUnixCommand(String cmd, int platform)
   {
      this(cmd, null, platform);
   }

   /**
    * Runs a program with its arguments, with no shell.
    */
   public RunLocalUnixCommand(String[] cmd, String[] envp, int platform)
   {
      run(cmd, envp);
   }

   private void run(String[] cmd, String[] envp)
   {
      Vector lines = new Vector();
      try {
         ProcessBuilder builder = new ProcessBuilder(cmd);
         // Standard error goes straight to this process, so only standard output needs reading
         // here.
         builder.redirectError(ProcessBuilder.Redirect.INHERIT);
         if (envp != null) {
            Map env = builder.environment();
            // Clearing first means the child sees only the envp entries, not a merge with this
            // process's environment.
            env.clear();
            for (int i = 0; i < envp.length; i++) {
               int eq = envp[i].indexOf('=');
               // Splits at the first '=', so "A=b=c" sets A to "b=c". Entries with no '=', or that
               // start with '=', are dropped.
               if (eq > 0)
                  env.put(envp[i].substring(0, eq), envp[i].substring(eq + 1));
            }
         }
         Process process = builder.start();
         BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         String line;
         // Reads to the end of the stream before waitFor, because waiting first could block once
         // the child fills its output pipe.
         while ((line = reader.readLine()) != null)
            lines.addElement(line);
         reader.close();
         // The exit status is not examined, so the lines of a command that exits non-zero are
         // still kept.
         process.waitFor();
      } catch (Exception e) {
         // a command that cannot be started leaves outStore empty
         return;
      }
      // Lines are copied only after the wait succeeds, so an exception partway through leaves
      // outStore empty rather than partial.
      outStore = new String[lines.size()];
      lines.copyInto(outStore);
   }
}
