/*
 * Checks the plug-in's identity strings after init, and that its version still reads when the jar
 * is loaded from a copy in a folder whose path holds a space. The second check builds its own
 * class loader on that copy, so it reaches the plug-in only through reflection.
 */
package Options.Plugins.pluginwinmsgremotescriptingme;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/* runs against the packaged jar, from the root folder, as the host starts it */
public class PluginInfoIT
{
    @Test
    public void infoComesFromTheStringTableAndThePackagedJar() throws Exception
    {
        PluginMain_WinMsgScriptRemoteControlME plugin = new PluginMain_WinMsgScriptRemoteControlME();
        plugin.init();
        assertEquals("WinMsg remote scripting", plugin.getName());
        assertEquals("Runs scripts that remote controllers send as window messages and sends their results back", plugin.getDescription());
        assertEquals("1.0.0", plugin.getVersion());
        assertEquals("d2a3e9b2-1f79-4ba6-b2ed-adb1cd874572", plugin.getUUID());
        assertEquals("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", plugin.getLicenseID());
    }

    @Test
    public void infoIsReadFromAJarInAFolderWhosePathHoldsASpace() throws Exception
    {
        // When the test runs against the packaged jar, the code source is that jar; going through
        // toURI turns escapes such as %20 back into plain characters in the path.
        Path jar = Paths.get(PluginMain_WinMsgScriptRemoteControlME.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The copy goes in a sibling folder named "me plugins", so its path holds a space;
        // createDirectories passes if the folder exists, and REPLACE_EXISTING lets reruns
        // overwrite the earlier copy.
        Path copy = Files.createDirectories(jar.resolveSibling("me plugins")).resolve(jar.getFileName());
        Files.copy(jar, copy, StandardCopyOption.REPLACE_EXISTING);
        // With a null parent the loader delegates only to the bootstrap loader, so the plug-in
        // class is defined from the copied jar and not from the test's class path; closing the
        // loader releases the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { copy.toUri().toURL() }, null))
        {
            // The class comes from another loader and cannot be cast to the test's type, so
            // getVersion is called reflectively, and with no init before it.
            Object plugin = loader.loadClass(PluginMain_WinMsgScriptRemoteControlME.class.getName()).getConstructor().newInstance();
            assertEquals("1.0.0", plugin.getClass().getMethod("getVersion").invoke(plugin));
        }
    }
}
