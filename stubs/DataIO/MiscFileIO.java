package DataIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for ME's file helpers: key=value INI files at the plug-in's Windows-style paths.
 */
public class MiscFileIO
{
    public static File file(String windowsPath)
    {
        return new File(windowsPath.replace('\\', '/'));
    }

    public static Map<String, String> readIniFile(String path) throws IOException
    {
        Properties properties = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file(path)), "UTF-8"))
        {
            properties.load(in);
        }
        return new HashMap<String, String>((Map) properties);
    }

    public static void saveIniFile(String path, String comment, Map<String, String> values) throws IOException
    {
        File file = file(path);
        file.getParentFile().mkdirs();
        Properties properties = new Properties();
        properties.putAll(values);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))
        {
            properties.store(out, comment);
        }
    }
}
