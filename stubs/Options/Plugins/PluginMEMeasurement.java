package Options.Plugins;

import java.awt.Component;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Stand-in for ME's interface of a measurement plug-in: the methods that the stand-in host calls.
 */
public interface PluginMEMeasurement
{
    void init() throws Exception;

    String getName();

    String getDescription();

    String getVersion();

    String getUUID();

    String getLicenseID();

    List<JMenuItem> getMenuItems();

    JMenuItem getHelpMenuItem();

    Component getMainWindowPluginComponent();

    void notifyCanDoMeasurement();

    boolean isAborted();

    void end();
}
