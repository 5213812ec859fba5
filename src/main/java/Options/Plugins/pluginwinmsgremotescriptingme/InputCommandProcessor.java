/*
 * Parses a text command, runs the script it carries on the Swing event thread and, when the
 * command names a reply window handle, sends the outcome back to that window through a
 * MessageSender. Each command is split into a leading run of bracketed header tags and a body, and
 * the body must start with the WinMsgScript:: prefix. Error pop-ups can be muted for the length of
 * one script, and the previous setting is restored afterwards.
 */
package Options.Plugins.pluginwinmsgremotescriptingme;

import MEMain.ErrorLogger;
import MEMain.Main;
import MEMain.dllCheckReplace.DllCheckReplace;

import Options.Plugins.pluginwpscriptme.facade.Script;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import phl.lib.messaging.messageSender.MessageSender;

public class InputCommandProcessor
{
    final Settings settings;
    
    final MessageSender sender;
    
    public InputCommandProcessor(Settings settings) throws Exception
    {
        this.settings = (settings != null) ? settings : new Settings();
        // The sender's native library folder is the lib folder under the binary folder, with an
        // x64 subfolder added on 64-bit systems. The sender is started here so replies can go out
        // as soon as the processor exists.
        sender = new MessageSender(
            getClass().toString()+"=>MessageSender[]",
            new File(
                Main.BIN_FOLDER+"\\lib\\"+
                (DllCheckReplace.getSystemBitness().is64Bits() ? "x64\\" : "")
            )
        );
        sender.start();
    }
    
    class Message
    {
        String header;
        String message;
        /**
         * Zero means there is no reply window, so commands without a ReturnTo tag get no response.
         */
        long returnHWnd = 0;
        
        String extractHeader(String message)
        {
            // Captures only the tags at the very start. For
            // "[A][ReturnTo:{HWND=42}]WinMsgScript::x", group 1 is "[A][ReturnTo:{HWND=42}]". With
            // no leading tag the group is empty rather than null, because the pattern matches any
            // text.
            Pattern p = Pattern.compile("^((\\[[^\\]]+\\])*).*", Pattern.DOTALL);
            Matcher m = p.matcher(message);
            String _header = null;
            if(m.matches())
                _header = m.group(1);
            return _header;
        }
        
        long extractReturnHWnd(String header)
        {
            Pattern p = Pattern.compile(".*\\[ReturnTo:\\{HWND=([0-9]+)\\}\\].*", Pattern.DOTALL);
            Matcher m = p.matcher(header);
            // Keeps the field's current value (zero) when the tag is missing or when its digits
            // overflow a long.
            long _returnHWnd = returnHWnd;
            if(m.matches())
            {
                String hwndText = m.group(1);
                try
                {
                    _returnHWnd = Long.valueOf(hwndText);
                }
                catch(NumberFormatException nfe) {}
            }
            return _returnHWnd;
        }
        
        Message(String message)
        {
            this.header = extractHeader(message);
            // Removes every occurrence of the header text, not only the leading one. An empty
            // header leaves the message unchanged.
            this.message = message.replace(this.header, "");
            this.returnHWnd = extractReturnHWnd(header);
        }

        @Override
        public String toString()
        {
            return "Message: \""+message+"\" / "+"ReturnTo: HWND="+returnHWnd+" / "+"Header: \""+header+"\"";
        }
        
    }
    
    private Message formatIntoMessage(String command)
    {
        return new Message(command);
    }
    
    private void sendReturnMessage(long hWnd, String message)
    {
        try
        {
            sender.sendMessageHWnd(hWnd, message);
        }
        catch(Exception e)
        {
            // Send failures become unchecked exceptions. One thrown from the success path is
            // caught by the Throwable handler below, which then tries an ERROR reply.
            throw new RuntimeException("Cannot send message back to HWND="+hWnd+"!", e);
        }
    }
    
    /**
     * Synchronized, so commands run one at a time and the global error-display toggle is saved and
     * restored without interleaving.
     */
    public synchronized boolean parseAndExecuteInputCommand(String rawCommand) throws Exception
    {
        
        
        Message message = new Message(rawCommand);
        // A body without the prefix is rejected, with a BAD PREFIX reply when a reply window is
        // known.
        if(!message.message.startsWith("WinMsgScript::"))
        {
            if(message.returnHWnd != 0)
                sendReturnMessage(message.returnHWnd, "ERROR[BAD PREFIX]");
            return false;
        }

        boolean wasShowingEveryErrors = false;
        if(!settings.SHOW_ALL_ERRORS_DURING_SCRIPT_EXECUTION)
        {
            // Records whether all errors were being shown, so the finally block restores only a
            // setting that was switched off here.
            wasShowingEveryErrors = ErrorLogger.showEveryErrors();
            if(wasShowingEveryErrors)
                ErrorLogger.showEveryErrors(false);
        }
        try
        {
 
            // Strips the prefix once from the start; the remainder is the script source.
            final Script script = new Script(message.message.replaceAll("^WinMsgScript::", ""));
            final Object[] _result = new Object[]{ null };
            
            // invokeAndWait blocks until the script finishes on the event thread. A script
            // exception is wrapped and surfaces here as an InvocationTargetException, which the
            // Throwable handler catches.
            SwingUtilities.invokeAndWait(new Runnable() 
            {
                public void run() 
                {
                    try
                    {
                        _result[0] = script.run();
                    }
                    catch(Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            });
            final Object result = _result[0];

            if(message.returnHWnd != 0)
            {
                String returnMessage;
                // Reply mapping: null gives NULL, true and false give OK and NG, and any other
                // value gives its string form, so an Integer 5 gives "5".
                if(result == null)
                    returnMessage = "NULL";
                else if(result instanceof Boolean)
                    returnMessage = ((Boolean)result).booleanValue() ? "OK" : "NG";
                else if(result instanceof String)
                    returnMessage = (String) result;
                else
                    returnMessage = result.toString();
                sendReturnMessage(message.returnHWnd, returnMessage);
            }
            return true;
        }
        catch(Throwable t)
        {
            StringBuilder errorReport = new StringBuilder();
            errorReport.
                append("Error executing script! [").
                append(t.getMessage()).
                append("]");
            ErrorLogger.handleError(t, errorReport.toString(), settings.SHOW_ALL_ERRORS_DURING_SCRIPT_EXECUTION);
            
            if(message.returnHWnd != 0)
                sendReturnMessage(message.returnHWnd, "ERROR");
            return false;
        }
        finally
        {
            if(!settings.SHOW_ALL_ERRORS_DURING_SCRIPT_EXECUTION && wasShowingEveryErrors)
                ErrorLogger.showEveryErrors(true);
        }
    }
}
