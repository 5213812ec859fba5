package Options.Plugins.pluginwpscriptme.facade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Stand-in for the WPScriptME plug-in's Script facade: runs JavaScript through Rhino, with the runtime
 * modules added so far visible under their simple names.
 */
public class Script
{
    private static final Map<String, Object> runtimeModules = new ConcurrentHashMap<String, Object>();

    private final String source;

    public Script(String source)
    {
        this.source = source;
    }

    public static void addRuntimeModule(String className) throws ClassNotFoundException
    {
        Class<?> moduleClass = Class.forName(className);
        try
        {
            runtimeModules.put(moduleClass.getSimpleName(), moduleClass.newInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new ClassNotFoundException("Cannot create " + className, e);
        }
    }

    public Object run()
    {
        Context context = Context.enter();
        try
        {
            Scriptable scope = context.initStandardObjects();
            for (Map.Entry<String, Object> module : runtimeModules.entrySet())
                ScriptableObject.putProperty(scope, module.getKey(), Context.javaToJS(module.getValue(), scope));
            Object result = context.evaluateString(scope, source, "script", 1, null);
            if (result instanceof Wrapper)
                result = ((Wrapper) result).unwrap();
            if (result instanceof Undefined)
                return null;
            if (result == null || result instanceof Boolean || result instanceof Number)
                return result;
            return Context.toString(result);
        }
        finally
        {
            Context.exit();
        }
    }
}
