package MEMain;

/**
 * Stand-in for ME's error logger: prints each error to standard error.
 */
public class ErrorLogger
{
    private static boolean showEveryErrors = true;

    public static void handleError(Throwable t, String message, boolean show)
    {
        System.err.println("ERROR: " + message);
        for (Throwable cause = t; cause != null; cause = cause.getCause())
            System.err.println("    " + cause);
    }

    public static void handleError(Throwable t, String message)
    {
        handleError(t, message, true);
    }

    public static void handleError(String message)
    {
        handleError(null, message, true);
    }

    public static boolean showEveryErrors()
    {
        return showEveryErrors;
    }

    public static void showEveryErrors(boolean show)
    {
        showEveryErrors = show;
    }
}
