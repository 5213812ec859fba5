package MEMain;

import Options.Plugins.PluginMEMeasurement;
import Options.Plugins.PluginMERemoteHost;
import Options.Plugins.pluginwinmsgremotescriptingme.PluginMain_WinMsgScriptRemoteControlME;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Stand-in for ME, the host program: its folders, its main window, and a start that loads this plug-in
 * and hands it each line of standard input as a received window message.
 */
public class Main
{
    public static final String HOME_FOLDER = new File(System.getProperty("me.home", System.getProperty("user.home") + "/ME")).getAbsolutePath();
    public static final String BIN_FOLDER = HOME_FOLDER + "\\bin";
    public static final String PLUGINS_HOME_FOLDER = HOME_FOLDER + "\\plugins";
    public static MainFrame mainframe;

    public static void main(String[] args) throws Exception
    {
        mainframe = new MainFrame();
        final PluginMEMeasurement plugin = new PluginMain_WinMsgScriptRemoteControlME();
        plugin.init();
        System.out.println(plugin.getName() + ": " + plugin.getDescription());
        System.out.println("Version " + plugin.getVersion() + ", UUID " + plugin.getUUID() + ", licence " + plugin.getLicenseID());
        SwingUtilities.invokeAndWait(() ->
        {
            JMenuBar bar = new JMenuBar();
            List<JMenuItem> items = plugin.getMenuItems();
            if (items != null)
                for (JMenuItem item : items)
                    bar.add(item);
            JMenu help = new JMenu("Help");
            JMenuItem helpItem = plugin.getHelpMenuItem();
            if (helpItem != null)
                help.add(helpItem);
            bar.add(help);
            mainframe.setJMenuBar(bar);
            mainframe.add(plugin.getMainWindowPluginComponent());
            mainframe.pack();
            mainframe.setVisible(true);
        });
        plugin.notifyCanDoMeasurement();
        new Timer(500, e ->
        {
            if (plugin.isAborted())
                System.out.println("A remote asked to abort");
        }).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;)
            ((PluginMERemoteHost) plugin).parseAndExecuteInputCommand(line);
        plugin.end();
        System.exit(0);
    }
}
