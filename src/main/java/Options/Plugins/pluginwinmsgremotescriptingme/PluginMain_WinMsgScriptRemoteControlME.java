/*
 * Plugin entry point that connects the remote-scripting parts to the host. init checks the handler
 * version, loads localized strings and defaults, then creates the command processor and the abort
 * checker, which the host later reaches through parseAndExecuteInputCommand and isAborted. Build
 * metadata and a license checksum are read lazily from entries inside the jar that holds this
 * class, and are cached in a static DummyPlugin. Menus launch companion programs, open their
 * folder or show the manual, and a script runtime module is registered once measurement becomes
 * possible. Several window hooks throw UnsupportedOperationException.
 */
package Options.Plugins.pluginwinmsgremotescriptingme;

import Cryptography.Cryptography_2;

import DataIO.MiscFileIO;

import MEMain.ErrorLogger;
import MEMain.Main;
import MEMain.MainFrame;
import MEMain.dllCheckReplace.DllCheckReplace;
import MEMain.iniFileHelper.IniFileHelper;
import MEMain.messageDialogs.ShowMessageDialogs;

import Options.Plugins.Components.DefaultMainWindowComponent;
import Options.Plugins.DummyPlugin;
import Options.Plugins.Exceptions.PluginVersionException;
import Options.Plugins.Exceptions.PluginVersionTooNewException;
import Options.Plugins.PluginMEMeasurement;
import Options.Plugins.PluginMERemoteHost;
import Options.Plugins.PluginManager;
import Options.Plugins.pluginwinmsgremotescriptingme.strings.StringPool;
import Options.Plugins.pluginwpscriptme.facade.Script;

import SubFrames.ResultSubFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class PluginMain_WinMsgScriptRemoteControlME implements PluginMERemoteHost, PluginMEMeasurement
{
    
    /**
     * Must equal the host's handler version exactly, otherwise init refuses to load the plugin.
     */
    final String plugin_handler_version="32";
    /**
     * Passed by reference to the command processor in init, so later changes to this object are
     * seen there.
     */
    public Settings settings=new Settings();

    public String getUsedHandlerVersion()
    {
        return plugin_handler_version;
    }

    public String getName()
    {
        return StringPool.string(0);
    }

    public String getDescription()
    {
        return StringPool.string(1);
    }
    
    //Internal info: begin
    static volatile DummyPlugin info;    
    /**
     * Each field falls back to a placeholder when its key is missing or the properties stream
     * cannot be read. The license ID is a checksum of the second stream, with a placeholder on any
     * failure.
     */
    private static synchronized DummyPlugin _readInternalInfo(InputStream stream_prop, InputStream stream_license) throws IOException
    {
        //Compute plugin internal info
        //Plugin info
        String name, version, UUID;
        try
        {
            Properties prop = new java.util.Properties();
            prop.load(new java.io.InputStreamReader(stream_prop,"UTF-8"));

            // Copies the Properties into a string map; the raw cast works because Properties.load
            // stores only strings.
            Map<String,String> info = new HashMap<String,String>((Map)prop);

            name=(info.keySet().contains("INTERNAL_NAME"))?info.get("INTERNAL_NAME"):"??";
            version=(info.keySet().contains("VERSION"))?info.get("VERSION"):"?.?.?[?]";
            UUID=(info.keySet().contains("UUID"))?info.get("UUID"):"xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx";
        }
        catch(Exception e)
        {
            name="??";
            version="?.?.?[?]";
            UUID="xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx";
        }
        
        //License info
        String LICENSE_ID;

        try
        {
            LICENSE_ID=Cryptography_2.checkSum(stream_license);
        }
        catch(Exception e)
        {
            LICENSE_ID="xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
        }
        
        return new DummyPlugin(name, version, null, UUID, LICENSE_ID);
    }

    private static InputStream _getPluginInfoInputStream(String resourceName) throws IOException
    {
        // The class's own resource URL shows where it was loaded from, for example
        // jar:file:/C:/p/x.jar!/Options/.../PluginMain_WinMsgScriptRemoteControlME.class.
        URL url = PluginMain_WinMsgScriptRemoteControlME.class.getResource("PluginMain_WinMsgScriptRemoteControlME.class");
        
        // For a jar URL, getFile gives "file:/C:/p/x.jar!/Options/...class". Splitting on "file:/"
        // and "!/" yields {"", "C:/p/x.jar", "Options/...class"}, so index 1 is the jar and index
        // 2 the entry. This expects the class to come from a jar file.
        String[] fileEles = url.getFile().split("((file:/)|(!/))");
        // Plus signs are escaped before decoding, so a literal + in the path survives instead of
        // becoming a space, while escapes such as %20 are still decoded.
        String jar = URLDecoder.decode(fileEles[1].replace("+", "%2B"), "UTF-8");
        String resource = fileEles[2];

        ZipInputStream zin = new ZipInputStream(new FileInputStream(new File(jar)));
        ZipEntry e;
        
        // Scans entries in order. On a match, the zip stream is returned positioned at that entry,
        // so reads yield only its bytes and the caller must close it. With no match it closes the
        // stream and returns null.
        while((e = zin.getNextEntry()) != null)
            if(e.getName().equals(resourceName))
                return zin;
        zin.close();
        return null;
    }
        
    /**
     * Loads the info at most once. Synchronized together with the volatile field, so concurrent
     * first calls read the jar a single time and later calls return at once.
     */
    private static synchronized void _readInternalInfo()
    {
        // try-with-resources accepts a null stream, so a missing entry reaches _readInternalInfo
        // as null and is handled by its fallbacks.
        if(info==null)
            try(InputStream isi = _getPluginInfoInputStream("PLUGIN_INFO"))
            {
                try(InputStream isl = _getPluginInfoInputStream("protection/TrialLicense.WibuCmRaU"))
                {
                    info=_readInternalInfo(isi, isl);
                }
            }
            catch(IOException e)
            {
                // An I/O failure is cached as placeholder info carrying the error message, so the
                // jar is not read again.
                info=new DummyPlugin("??", "?.?.?[?]", "Error: "+e.getMessage(), "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            }
    }

    /**
     * Triggers the lazy load first, so these getters do not depend on init having been called.
     */
    public String getVersion()
    {
        _readInternalInfo();
        return info.getVersion();
    }

    public String getUUID()
    {
        _readInternalInfo();
        return info.getUUID();
    }
    
    public String getLicenseID()
    {
        _readInternalInfo();
        return info.getLicenseID();
    }
    
    private AbortionChecker abortionChecker;
    private InputCommandProcessor inputCommandProcessor;

    /**
     * Order matters. The version check comes first, so a mismatch stops before any shared memory
     * or sender is created. Strings are loaded before loadDefaults, whose error dialog reads them.
     */
    public void init() throws Exception
    {
        try
        {
            String _handler_version = PluginManager.getHandlerVersion();
            if(!_handler_version.equals(plugin_handler_version))
                throw new PluginVersionException("Plugin@"+plugin_handler_version+" != Handler@"+_handler_version);
        }
        catch(AbstractMethodError ame)
        {
            // An AbstractMethodError from the host's version call is reported as this plugin being
            // too new for the host.
            throw new PluginVersionTooNewException("Plugin@"+plugin_handler_version+" != handler@??");
        }
        
        //Load String resources
        StringPool.readStrings(
            Main.PLUGINS_HOME_FOLDER+"\\strings_winmsgremotescripting.dat",
            "/Options/Plugins/pluginwinmsgremotescriptingme/strings/strings_winmsgremotescripting.dat"
        );
        // Follows the host application's current language.
        StringPool.setLanguage(MEMain.strings.StringPool.getLanguage());
        
        //From now one, strings will be in current language
        
        loadDefaults();
        
        inputCommandProcessor = new InputCommandProcessor(settings);       
        
        // The abort checker loads its shared-memory library from the same bitness-dependent lib
        // folder as the message sender.
        abortionChecker = new AbortionChecker(
            Main.BIN_FOLDER+"\\lib\\"+
            (DllCheckReplace.getSystemBitness().is64Bits() ? "x64\\" : "")
        ); 
        
    }

    /**
     * Tries each candidate directory in turn and returns on the first INI file that reads.
     * Unreadable files are logged and the next one is tried; if none reads, the method finishes
     * without error.
     */
    public void loadDefaults()
    {
        String INI_file_name="remotecontrol.ini";
        try
        {
            IniFileHelper ini_helper=new IniFileHelper();

            List<String> paths=ini_helper.getListOfCandidatesPaths(INI_file_name, IniFileHelper.PathRetrievalPolicy.DIRECTORY);

            Map<String,String> properties=null;
            for(String path:paths)
                try
                {
                    properties=MiscFileIO.readIniFile(path+"\\"+INI_file_name);
                    return;
                }
                catch(IOException ioe)
                {
                    ErrorLogger.handleError(ioe, "Unable to read INI file at [" + path + "] :: " + ioe.getMessage(), false);
                }
        }
        catch(Exception e)
        {
            ErrorLogger.handleError(e, "[PLUGIN] Unable to load filter default settings ["+INI_file_name+"]!"+e.getMessage(), false);

            // A failure outside the per-file reads, such as building the candidate list, shows a
            // localized error dialog with ${file} replaced by the INI name.
            ShowMessageDialogs.showMessageDialog(Main.mainframe,StringPool.string(67).
                replaceAll("\\$\\{file\\}", INI_file_name), StringPool.string(39), ShowMessageDialogs.DialogType.ERROR_MESSAGE);

            System.out.println("×　Initialization error (INI file)!");
            ErrorLogger.handleError(e, "×　Initialization error (INI file)!"+e.getMessage(), false);
        }
    }

    public void saveDefaults(String folder_path)
    {
        String INI_file_name="remotecontrol.ini";
        HashMap<String,String> properties=new HashMap<String,String>();
        //Write properties to disk
        try
        {
            MiscFileIO.saveIniFile(folder_path+"\\"+INI_file_name, "WinMsg remote scripting (remote control package) default settings", properties);
        }
        catch(Exception e)
        {
            ErrorLogger.handleError(e, "[PLUGIN] Unable to save filter default settings to ["+folder_path+"\\"+INI_file_name+"]!"+e.getMessage());
        }
    }

    public void setOperatorMode(boolean operatorMode)
    {
    }

    public ResultSubFrame processPostMeasurement(ResultSubFrame result_frame)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Component getMainWindowPluginComponent()
    {
        // In operator mode the component gets no menu items; otherwise it gets the flat list.
        return new DefaultMainWindowComponent(StringPool.string(0), MainFrame.OPERATOR_MODE? null : _getMenuItems(false));
    }

    public Component getWindowPluginComponent()
    {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    public Component getLineAnalysisWindowPluginComponent()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Component getAreaAnalysisWindowPluginComponent()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Component get3DDisplayWindowPluginComponent()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Component getMaskSettingsWindowPluginComponent()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * With EMBEDDED true, all items are nested in one submenu titled with the plugin name, and the
     * returned list holds only that submenu. With false, the items are returned flat. Disabled
     * grey items serve as section headers.
     */
    public List<JMenuItem> _getMenuItems(boolean EMBEDDED)
    {
        List<JMenuItem> menu_items=new LinkedList<JMenuItem>();
        JMenu itemMenu = EMBEDDED?new JMenu():null;
                
        if(EMBEDDED)
            itemMenu.setText(StringPool.string(0));

        //Header: Launch Remote
        {
            JMenuItem item = new JMenuItem();
            item.setText(StringPool.string(6));
            item.setEnabled(false);
            item.setBackground(Color.LIGHT_GRAY);
            if(EMBEDDED)
                itemMenu.add(item);
            else
                menu_items.add(item);
        }
        //Launch standalone (JAVA)
        {
            JMenuItem item = new JMenuItem();
            item.setText(StringPool.string(3));
            item.setMnemonic('J');
            item.addActionListener( new java.awt.event.ActionListener() {
    
                public void actionPerformed( java.awt.event.ActionEvent evt) {
                    launchRemote("RemoteController.exe");                
                }
            });
            if(EMBEDDED)
                itemMenu.add(item);
            else
                menu_items.add(item);
        }
        //Launch standalone (VB)
        {
            JMenuItem item = new JMenuItem();
            item.setText(StringPool.string(12));
            item.setMnemonic('M');
            item.addActionListener( new java.awt.event.ActionListener() {
    
                public void actionPerformed( java.awt.event.ActionEvent evt) {
                    launchRemote("RemoteControllerVB.exe");
                }
            });
            if(EMBEDDED)
                itemMenu.add(item);
            else
                menu_items.add(item);
        }
        //Launch standalone C++
        {
            JMenuItem item = new JMenuItem();
            item.setText(StringPool.string(4));
            item.setMnemonic('C');
            item.addActionListener( new java.awt.event.ActionListener() {
    
                public void actionPerformed( java.awt.event.ActionEvent evt) {
                    launchRemoteConsole("SampleCpp.exe");
                }
            });
            if(EMBEDDED)
                itemMenu.add(item);
            else
                menu_items.add(item);
        }
        //Header: Other
        {
            JMenuItem item = new JMenuItem();
            item.setText(StringPool.string(8));
            item.setEnabled(false);
            item.setBackground(Color.LIGHT_GRAY);
            if(EMBEDDED)
                itemMenu.add(item);
            else
                menu_items.add(item);
        }
        //Show folder
        {
            JMenuItem item = new JMenuItem();
            item.setText(StringPool.string(9));
            item.setMnemonic('C');
            item.addActionListener( new java.awt.event.ActionListener() {
    
                public void actionPerformed( java.awt.event.ActionEvent evt) {
                    showRemote("satellites\\WinMsgRemoteScriptingME\\");
                }
            });
            // The separator is added only in the submenu form.
            if(EMBEDDED)
            {
                itemMenu.add(item);
                itemMenu.add(new JSeparator());
            }
            else
                menu_items.add(item);
        }
        //Help
        if(!MainFrame.OPERATOR_MODE)
        {
            JMenuItem item = _getHelpMenuItem(true);
            if(EMBEDDED)
                itemMenu.add(item);
            else
                menu_items.add(item);
        }
        if(EMBEDDED)
            menu_items.add(itemMenu);
        return menu_items;
    }
    
    /**
     * Runs the program from the plugins folder through cmd /c, with quotes that keep paths
     * containing spaces intact. exec does not wait for the process, and an IOException only logs
     * its message.
     */
    private static void launchRemote(String exeFileName)
    {
        try
        {
            String filepath=Main.PLUGINS_HOME_FOLDER + "\\" + exeFileName;
            
            String command="cmd /c \"" + filepath + "\"";
            Runtime.getRuntime().exec(command);
        }
        catch(IOException ex)
        {
            ErrorLogger.handleError(ex.getMessage());
        }
    }
    
    private static void launchRemoteConsole(String exeFileName)
    {
        try
        {
            String startingDirectory=Main.PLUGINS_HOME_FOLDER;
            String filepath=exeFileName;
            
            // start treats the first quoted argument as the window title, and /D sets the working
            // directory. The console program therefore opens in its own window with the plugins
            // folder as current directory, for example start "SampleCpp.exe" /D "<plugins>"
            // "SampleCpp.exe".
            String command="cmd /c start \"" + exeFileName + "\" /D \"" + startingDirectory + "\" \"" + filepath + "\"";
            System.out.println("Command{"+command+"}");
            Runtime.getRuntime().exec(command);
        }
        catch(IOException ex)
        {
            ErrorLogger.handleError(ex.getMessage());
        }
    }

    private static void showRemote(String dirName)
    {
        try
        {
            // The folder is resolved under the INI data directory, not the plugins folder.
            String filepath=new IniFileHelper().getIniDataDirectory() + "\\" + dirName;
            Desktop.getDesktop().open(new File(filepath));
        }
        catch(IOException ex)
        {
            ErrorLogger.handleError(ex.getMessage());
        }
    }

    public List<JMenuItem> getMenuItems()
    {
        // Returns null in operator mode, so the host shows no menu for this plugin.
        return MainFrame.OPERATOR_MODE? null : _getMenuItems(true);
    }

    private static JMenuItem _getHelpMenuItem(boolean SIMPLE)
    {
        JMenuItem helpItem = new JMenuItem();
        // SIMPLE picks between two localized captions; both open the same manual.
        helpItem.setText(StringPool.string(SIMPLE?11:10));
        helpItem.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( java.awt.event.ActionEvent evt) {
                // Every \bin in the binary folder path becomes \documents, so C:\App\bin gives
                // C:\App\documents\manual_PluginWinMsgRemoteScriptingME.pdf.
                Main.mainframe.displayPdf(
                    Main.BIN_FOLDER.replaceAll("\\\\bin", "\\\\documents")+
                    "\\manual_PluginWinMsgRemoteScriptingME.pdf"
                );
            }
        });
        return helpItem;
    }

    public JMenuItem getHelpMenuItem()
    {
        return  MainFrame.OPERATOR_MODE? null : _getHelpMenuItem(false);
    }
    
    /**
     * Runs at shutdown. It creates the data directory if needed (one level only, via mkdir), then
     * saves defaults there.
     */
    public void end()
    {
        String ini_data_directory = new IniFileHelper().getIniDataDirectory()+"\\";
        if (!new File(ini_data_directory).exists())
            new File(ini_data_directory).mkdir();
        saveDefaults(ini_data_directory);
    }

    public void quickSave(ResultSubFrame result_frame, boolean ASK_FOR_OVERWRITE)
    {
        //Not implemented
        throw new UnsupportedOperationException();
    }

    public void processPostQuickSave(ResultSubFrame result_frame)
    {
        throw new UnsupportedOperationException();
    }
    
    public void reactToSettingsChange()
    {
        //Do nothing; should react to settings change if used
    }

    public void notifyCanDoMeasurement()
    {
        try
        {
            // Registers the runtime-functions class by name so scripts can call it; a missing
            // class is logged rather than thrown.
            Script.addRuntimeModule("Options.Plugins.pluginwinmsgremotescriptingme.RuntimeFunctionsInterface");
        }
        catch(ClassNotFoundException cnfe)
        {
            ErrorLogger.handleError(cnfe, "Cannot add runtime module! :: "+cnfe.getMessage());
        }
    }

    public boolean hookMeasurement()
    {
        return false;
    }

    public boolean isAborted()
    {
        // A call that sees a cancel also resets the flag, so two calls in a row report the cancel
        // once. Requires init to have run.
        return abortionChecker.checkAbortion();
    }

    public boolean parseAndExecuteInputCommand(String command)
    {
        try
        {
            // The processor already logs script failures. Any exception that still escapes, such
            // as a failed reply send, is turned into false.
            return inputCommandProcessor.parseAndExecuteInputCommand(command);
        }
        catch(Exception e)
        {
            //Should have been handled already
            return false;
        }
    }

}
