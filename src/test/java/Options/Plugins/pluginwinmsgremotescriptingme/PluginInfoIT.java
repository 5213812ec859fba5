package Options.Plugins.pluginwinmsgremotescriptingme;

import static org.junit.Assert.assertEquals;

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
}
