package Options.Plugins;

/**
 * Stand-in for ME's plug-in manager: the version of its plug-in handler.
 */
public class PluginManager
{
    public static String handlerVersion = "32";

    public static String getHandlerVersion()
    {
        return handlerVersion;
    }
}
