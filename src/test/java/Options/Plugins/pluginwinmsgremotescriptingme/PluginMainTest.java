package Options.Plugins.pluginwinmsgremotescriptingme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import DataIO.MiscFileIO;

import MEMain.ErrorLogger;
import MEMain.Main;
import MEMain.MainFrame;
import MEMain.iniFileHelper.IniFileHelper;

import Options.Plugins.Exceptions.PluginVersionException;
import Options.Plugins.PluginManager;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PluginMainTest
{
    /**
     * The real streams are kept at construction, before captureOutput replaces them, so restore
     * can put them back.
     */
    private final PrintStream stdout = System.out, stderr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

    @Before
    public void captureOutput()
    {
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restore()
    {
        System.setOut(stdout);
        System.setErr(stderr);
        // These are the stubs' starting values, so a test that changes them cannot carry operator
        // mode or another handler version into the next test.
        MainFrame.OPERATOR_MODE = false;
        PluginManager.handlerVersion = "32";
    }

    /* what the host does before it hands the plug-in any command */
    private static PluginMain_WinMsgScriptRemoteControlME startPlugin() throws Exception
    {
        // Main.mainframe is static, so the first test to get here creates the window and later
        // tests reuse it.
        if (Main.mainframe == null)
            Main.mainframe = new MainFrame();
        PluginMain_WinMsgScriptRemoteControlME plugin = new PluginMain_WinMsgScriptRemoteControlME();
        plugin.init();
        plugin.notifyCanDoMeasurement();
        return plugin;
    }

    private static String lines(String... lines)
    {
        // Every reply is printed with println, so the expected text needs a newline after the last
        // line too.
        return String.join("\n", lines) + "\n";
    }

    /**
     * Reduces menu components to their texts, with "-" for a separator; any other component is
     * dropped, such as the title label that the main-window panel adds.
     */
    private static List<String> texts(Component... components)
    {
        List<String> texts = new ArrayList<String>();
        for (Component component : components)
            if (component instanceof JMenuItem)
                texts.add(((JMenuItem) component).getText());
            else if (component instanceof JSeparator)
                texts.add("-");
        return texts;
    }

    @Test
    public void remoteScriptSendsItsValueBack() throws Exception
    {
        PluginMain_WinMsgScriptRemoteControlME plugin = startPlugin();
        // Each [ReturnTo:{HWND=n}] prefix makes the reply go to window n; a script may span lines,
        // and RuntimeFunctionsInterface is visible to scripts by that name.
        for (String script : new String[] { "'abc'.toUpperCase()", "1 == 1", "1 == 2", "null", "RuntimeFunctionsInterface.getClass().getSimpleName()", "'a' +\n'b'" })
            assertTrue(plugin.parseAndExecuteInputCommand("[ReturnTo:{HWND=7}]WinMsgScript::" + script));
        // The expected replies show the mapping: text comes back as is, true as OK, false as NG
        // and null as NULL.
        assertEquals(lines("HWND=7 <= ABC", "HWND=7 <= OK", "HWND=7 <= NG", "HWND=7 <= NULL", "HWND=7 <= RuntimeFunctionsInterface", "HWND=7 <= ab"), out.toString());
    }

    @Test
    public void commandsThatFailReplyAnError() throws Exception
    {
        PluginMain_WinMsgScriptRemoteControlME plugin = startPlugin();
        // Script errors are not shown, while the logger is set to show every error, so the last
        // check proves the plug-in leaves the logger setting as it found it after a failed script.
        plugin.settings.SHOW_ALL_ERRORS_DURING_SCRIPT_EXECUTION = false;
        ErrorLogger.showEveryErrors(true);
        err.reset();
        // A command without the WinMsgScript:: prefix is refused and answered with ERROR[BAD
        // PREFIX].
        assertFalse(plugin.parseAndExecuteInputCommand("[ReturnTo:{HWND=3}]Hello"));
        // With no ReturnTo prefix the script still runs and succeeds, but no reply is printed, as
        // the expected output shows.
        assertTrue(plugin.parseAndExecuteInputCommand("WinMsgScript::1"));
        // A script that throws gives false and a bare ERROR reply, while the script engine's
        // message reaches standard error.
        assertFalse(plugin.parseAndExecuteInputCommand("[ReturnTo:{HWND=3}]WinMsgScript::nosuch()"));
        assertEquals(lines("HWND=3 <= ERROR[BAD PREFIX]", "HWND=3 <= ERROR"), out.toString());
        assertTrue(err.toString().contains("\"nosuch\" is not defined"));
        assertTrue(ErrorLogger.showEveryErrors());
    }

    @Test(expected = PluginVersionException.class)
    public void initRefusesAnotherHandlerVersion() throws Exception
    {
        // "31" differs from the stub's "32", and init refuses it.
        PluginManager.handlerVersion = "31";
        new PluginMain_WinMsgScriptRemoteControlME().init();
    }

    @Test
    public void abortIsSeenOnceAfterAnotherPartyWritesCancel() throws Exception
    {
        PluginMain_WinMsgScriptRemoteControlME plugin = startPlugin();
        // The stubbed shared memory keeps each named block as a file in the temporary folder, so
        // writing this file stands in for another process writing the abort block.
        File block = new File(System.getProperty("java.io.tmpdir"), "Local_PhL_PluginWinMsgRemoteScriptingME_Abort");
        // The block set up at notifyCanDoMeasurement does not hold [CANCEL] yet, so no abort is
        // reported.
        assertFalse(plugin.isAborted());
        Files.write(block.toPath(), "[CANCEL]".getBytes("UTF-8"));
        // The first read after [CANCEL] reports the abort and writes [NORMAL] back, so the next
        // call gives false and the file then holds [NORMAL].
        assertTrue(plugin.isAborted());
        assertFalse(plugin.isAborted());
        assertEquals("[NORMAL]", new String(Files.readAllBytes(block.toPath()), "UTF-8"));
    }

    @Test
    public void menusHoldTheItemsInOrder() throws Exception
    {
        PluginMain_WinMsgScriptRemoteControlME plugin = startPlugin();
        List<JMenuItem> menus = plugin.getMenuItems();
        // All items sit under a single top menu titled with the plug-in name.
        assertEquals(1, menus.size());
        assertEquals("WinMsg remote scripting", menus.get(0).getText());
        List<String> items = Arrays.asList("Launch remote", "Remote controller (Java)", "Remote controller (VB)",
            "Remote controller sample (C++)", "Other", "Show remote controllers folder", "-", "Help");
        assertEquals(items, texts(((JMenu) menus.get(0)).getMenuComponents()));
        List<String> flat = new ArrayList<String>(items);
        flat.remove("-");
        // The main-window panel repeats the same items in the same order, without the separator.
        assertEquals(flat, texts(((Container) plugin.getMainWindowPluginComponent()).getComponents()));

        // In operator mode there is no menu, no help item, and a panel without items.
        MainFrame.OPERATOR_MODE = true;
        assertNull(plugin.getMenuItems());
        assertNull(plugin.getHelpMenuItem());
        assertEquals(Collections.emptyList(), texts(((Container) plugin.getMainWindowPluginComponent()).getComponents()));
    }

    @Test
    public void launchItemsRunTheirCmdLines() throws Exception
    {
        // The file named by CMD_CONSOLE is expected to receive one line for each launched command;
        // it is deleted first so that lines from earlier runs are not counted.
        File console = new File(System.getenv("CMD_CONSOLE"));
        console.delete();
        JMenu menu = (JMenu) startPlugin().getMenuItems().get(0);
        err.reset();
        // Indexes 1 to 3 are the three controller entries; index 0 is "Launch remote".
        for (int i = 1; i <= 3; i++)
            menu.getItem(i).doClick();
        // The test polls every 50 ms, for up to 200 tries or about 10 seconds, so the launches can
        // finish after doClick returns.
        for (int wait = 0; wait < 200 && !(console.exists() && Files.readAllLines(console.toPath()).size() == 3); wait++)
            Thread.sleep(50);
        String plugins = Main.PLUGINS_HOME_FOLDER;
        List<String> lines = Files.readAllLines(console.toPath());
        // Sorting makes the check independent of the order in which the three lines were written.
        Collections.sort(lines);
        // The two controllers run directly under cmd /c, while the C++ sample goes through start
        // with /D, so it starts in the plug-ins folder.
        assertEquals(Arrays.asList(
            "cmd /c \"" + plugins + "\\RemoteController.exe\"",
            "cmd /c \"" + plugins + "\\RemoteControllerVB.exe\"",
            "cmd /c start \"SampleCpp.exe\" /D \"" + plugins + "\" \"SampleCpp.exe\""), lines);
        // Launching must report nothing on standard error.
        assertEquals("", err.toString());
    }

    @Test
    public void helpShowsTheManual() throws Exception
    {
        startPlugin().getHelpMenuItem().doClick();
        // Help passes the manual's path, under the home folder's documents folder, to
        // MainFrame.displayPdf, which the stub prints.
        assertEquals(lines("PDF: " + Main.HOME_FOLDER + "\\documents\\manual_PluginWinMsgRemoteScriptingME.pdf"), out.toString());
    }

    @Test
    public void endSavesTheSettingsThatTheNextInitReads() throws Exception
    {
        // remotecontrol.ini in the host's INI data folder is where end saves the settings;
        // deleting it first shows that end writes it.
        File ini = MiscFileIO.file(new IniFileHelper().getIniDataDirectory() + "\\remotecontrol.ini");
        ini.delete();
        startPlugin().end();
        assertTrue(ini.exists());
        err.reset();
        // A fresh instance's init reads the file that end wrote and must report no error.
        new PluginMain_WinMsgScriptRemoteControlME().init();
        assertEquals("", err.toString());
    }
}
