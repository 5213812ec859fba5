package MEMain.iniFileHelper;

import MEMain.Main;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ME's INI file helper: the data folder and the folders where an INI file may be.
 */
public class IniFileHelper
{
    public enum PathRetrievalPolicy { DIRECTORY }

    public String getIniDataDirectory()
    {
        return Main.HOME_FOLDER + "/data";
    }

    public List<String> getListOfCandidatesPaths(String fileName, PathRetrievalPolicy policy)
    {
        return Arrays.asList(getIniDataDirectory(), Main.PLUGINS_HOME_FOLDER);
    }
}
