package MEMain.dllCheckReplace;

/**
 * Stand-in for ME's DLL checker: tells the system's bitness from os.arch.
 */
public class DllCheckReplace
{
    public enum Bitness
    {
        B32, B64;

        public boolean is64Bits()
        {
            return this == B64;
        }
    }

    public static Bitness getSystemBitness()
    {
        return System.getProperty("os.arch").contains("64") ? Bitness.B64 : Bitness.B32;
    }
}
