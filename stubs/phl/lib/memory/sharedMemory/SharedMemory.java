package phl.lib.memory.sharedMemory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the PhL library's named shared memory: each named block is a file in the temporary
 * folder (its name with '\' made '_'), so that other processes can read and write it.
 */
public class SharedMemory
{
    public SharedMemory(File libraryFolder)
    {
    }

    private static File block(String name)
    {
        return new File(System.getProperty("java.io.tmpdir"), name.replace('\\', '_'));
    }

    public void startSharing(String name, int size) throws SharedMemoryException
    {
        share(name, "");
    }

    public void share(String name, String value) throws SharedMemoryException
    {
        try
        {
            Files.write(block(name).toPath(), value.getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            throw new SharedMemoryException(e);
        }
    }

    public String read(String name) throws SharedMemoryException
    {
        try
        {
            return new String(Files.readAllBytes(block(name).toPath()), "UTF-8");
        }
        catch (IOException e)
        {
            throw new SharedMemoryException(e);
        }
    }

    public static class SharedMemoryException extends Exception
    {
        SharedMemoryException(Throwable cause)
        {
            super(cause);
        }
    }
}
