package Options.Plugins.Components;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Stand-in for ME's main-window panel of a plug-in: its title and, where given, its menu items.
 */
public class DefaultMainWindowComponent extends JPanel
{
    public DefaultMainWindowComponent(String title, List<JMenuItem> items)
    {
        add(new JLabel(title));
        if (items != null)
            for (JMenuItem item : items)
                add(item);
    }
}
