package Options.Plugins.pluginwinmsgremotescriptingme;

/**
 * functions that will be accessible from script (add more or change as necessary)
 */
public class RuntimeFunctionsInterface
{
}
