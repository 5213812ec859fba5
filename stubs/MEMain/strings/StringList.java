package MEMain.strings;

import DataIO.MiscFileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stand-in for ME's string list: index=text lines in UTF-8, read from the file where it exists,
 * else from the classpath resource.
 */
public class StringList
{
    private final Properties strings = new Properties();
    private String language = "";

    public StringList(String filepath, String resourcePath) throws IOException
    {
        File file = MiscFileIO.file(filepath);
        try (InputStream in = file.exists() ? new FileInputStream(file) : StringList.class.getResourceAsStream(resourcePath))
        {
            strings.load(new InputStreamReader(in, "UTF-8"));
        }
    }

    public String string(int i)
    {
        return strings.getProperty(String.valueOf(i), "");
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getLanguage()
    {
        return language;
    }
}
