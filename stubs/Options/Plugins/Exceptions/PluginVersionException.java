package Options.Plugins.Exceptions;

/**
 * Stand-in for ME's error of a plug-in built for another handler version.
 */
public class PluginVersionException extends Exception
{
    public PluginVersionException(String message)
    {
        super(message);
    }
}
