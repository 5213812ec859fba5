package MEMain;

import javax.swing.JFrame;

/**
 * Stand-in for ME's main window.
 */
public class MainFrame extends JFrame
{
    public static boolean OPERATOR_MODE = false;

    public MainFrame()
    {
        super("ME");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    public void displayPdf(String path)
    {
        System.out.println("PDF: " + path);
    }
}
