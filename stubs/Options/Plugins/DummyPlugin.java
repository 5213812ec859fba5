package Options.Plugins;

/**
 * Stand-in for ME's record of a plug-in's internal info.
 */
public class DummyPlugin
{
    private final String name, version, description, UUID, licenseID;

    public DummyPlugin(String name, String version, String description, String UUID, String licenseID)
    {
        this.name = name;
        this.version = version;
        this.description = description;
        this.UUID = UUID;
        this.licenseID = licenseID;
    }

    public String getVersion()
    {
        return version;
    }

    public String getUUID()
    {
        return UUID;
    }

    public String getLicenseID()
    {
        return licenseID;
    }
}
