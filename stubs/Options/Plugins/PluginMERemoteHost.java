package Options.Plugins;

/**
 * Stand-in for ME's interface of a plug-in that runs commands sent by remote controllers.
 */
public interface PluginMERemoteHost
{
    boolean parseAndExecuteInputCommand(String command);
}
