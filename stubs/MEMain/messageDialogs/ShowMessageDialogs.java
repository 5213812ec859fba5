package MEMain.messageDialogs;

import java.awt.Component;

/**
 * Stand-in for ME's message dialogs: prints the message to standard error, with nothing modal.
 */
public class ShowMessageDialogs
{
    public enum DialogType { ERROR_MESSAGE }

    public static void showMessageDialog(Component parent, String message, String title, DialogType type)
    {
        System.err.println(type + " [" + title + "] " + message);
    }
}
