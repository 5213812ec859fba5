package Options.Plugins.pluginwinmsgremotescriptingme.strings;

import MEMain.ErrorLogger;
import MEMain.strings.StringList;

public class StringPool {
	
	/**
	 * Shared by all static methods; stays null until readStrings succeeds, and each getter falls
	 * back when it is null.
	 */
	private static StringList list = null;
	
	public static void setLanguage(String language){
		// Before any list is loaded, the language choice is dropped, not stored.
		if (list != null) list.setLanguage(language);
	}
	public static String getLanguage(){
		if (list != null) return list.getLanguage();
		return "";
	}
	public static String string(int i){
		if (list != null) return list.string(i);
		return "";
	}
	/* read strings from the given file and local resource path */
	public static void readStrings(String filepath, String local_resource_path){
		try {
			// If the constructor throws, list keeps its previous value, so an earlier list (or
			// null) stays in use.
			list = new StringList(filepath, local_resource_path);
		} catch (Exception e) {
			ErrorLogger.handleError(e, "Cannot read strings from " + filepath + "!");
		}
	}	

}
