/*
 * Polls a named shared-memory flag that another process can set to request cancellation. The flag
 * is reset to the normal marker at construction and after each detected cancel, so each request is
 * reported once.
 */
package Options.Plugins.pluginwinmsgremotescriptingme;

import MEMain.ErrorLogger;

import java.io.File;

import phl.lib.memory.sharedMemory.SharedMemory;

public class AbortionChecker extends SharedMemory
{
    AbortionChecker(String loadPath) throws SharedMemoryException
    {
        super(new File(loadPath));
        startSharing(memoryName, 1024);
        reinitAbortionFlag();
    }
    
    private void reinitAbortionFlag() throws SharedMemoryException
    {
        share(memoryName, "[NORMAL]");
    }
    
    boolean checkAbortion()
    {
        try
        {
            String flagValue = read(memoryName);
            if(!flagValue.toUpperCase().startsWith("[CANCEL]"))
                return false;
            reinitAbortionFlag();
            return true;
        }
        catch(SharedMemory.SharedMemoryException sme)
        {
            // A read failure counts as an abort, so a broken channel stops the work instead of
            // letting it run unchecked.
            ErrorLogger.handleError(new RuntimeException(sme), "Error checking for abortion! Treating as if it was aborted...", false);
            return true;
        }
    }
    
    static final String memoryName = "Local\\"+"PhL_PluginWinMsgRemoteScriptingME_Abort";
}
