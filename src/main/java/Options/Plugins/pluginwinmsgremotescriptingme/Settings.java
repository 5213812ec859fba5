/*
 * Flag; when false, error pop-ups are muted while remote scripts run.
 */
package Options.Plugins.pluginwinmsgremotescriptingme;

public class Settings
{
    public boolean SHOW_ALL_ERRORS_DURING_SCRIPT_EXECUTION = true;
}
