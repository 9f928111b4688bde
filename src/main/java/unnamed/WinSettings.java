package unnamed;

/**
 * Settings of one WinBtmTransTest, kept per client by WinServerSocketCreator and sent to the
 * profiler, joined with WinBtmTransTest.configSeparator: the same settings as DTCSettings.
 */
public class WinSettings extends DTCSettings
{
}
