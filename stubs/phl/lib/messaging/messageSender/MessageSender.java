package phl.lib.messaging.messageSender;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PhL library's window-message sender: prints each message on standard output
 * in place of sending it to the window.
 */
public class MessageSender
{
    private final String name;
    private boolean started = false;

    public MessageSender(String name, File libraryFolder)
    {
        this.name = name;
    }

    public void start()
    {
        started = true;
    }

    public void sendMessageHWnd(long hWnd, String message) throws IOException
    {
        if (!started)
            throw new IOException(name + " is not started");
        System.out.println("HWND=" + hWnd + " <= " + message);
    }
}
