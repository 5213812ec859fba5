package MEMain.strings;

import java.util.Locale;

/**
 * Stand-in for ME's string pool: the host's language.
 */
public class StringPool
{
    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }
}
