package Options.Plugins.Exceptions;

/**
 * Stand-in for ME's error of a plug-in newer than its handler.
 */
public class PluginVersionTooNewException extends PluginVersionException
{
    public PluginVersionTooNewException(String message)
    {
        super(message);
    }
}
