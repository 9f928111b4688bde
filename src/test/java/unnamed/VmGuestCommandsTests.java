package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/**
 * The guest tests' path to a guest, as VmgTestBase.execute and the Vmg* tests take it for a cloud VM
 * (the agent's own machine): EsxHelper lists the guest, VmCommands builds the test's command and
 * EsxHelper runs it there.
 */
class VmGuestCommandsTests {

    private static ESX3iInfo cloudVm() {
        ESX3iInfo esxi = new ESX3iInfo("cloud1");
        esxi.isCloudVM = true;
        esxi.setESX3i(true);
        esxi.setInsideView("exe");
        return esxi;
    }

    // The disk space test's command runs on this machine and its output has the root mount point
    // in the columns VmgDiskSpaceTestHelper.parseLinuxOutput reads.
    @Test
    void cloudVmGuestIsThisMachineAndItsDiskSpaceCommandRunsHere() {
        ESX3iInfo esxi = cloudVm();
        ArrayList guests = EsxHelper.getEsxHelper().getAllVmGuests(esxi);
        assertEquals(1, guests.size());
        VmGuest vmg = (VmGuest) guests.get(0);
        assertTrue(vmg.isCloudVm());
        assertTrue(vmg.isOperatingSystem(1), "this machine is a Linux guest: " + vmg.getOs());
        assertEquals("exe", vmg.getInsideView());

        ArrayList out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, VmCommands.getVmgDiskSpaceTestCommand(vmg));
        assertNotNull(out);
        boolean root = false;
        for (Object o : out) {
            String[] cols = ((String) o).trim().split("\\s+");
            if (cols.length >= 6 && cols[5].equals("/")) {
                Long.parseLong(cols[2]);
                Long.parseLong(cols[3]);
                root = true;
            }
        }
        assertTrue(root, "no root mount point in " + out);
    }

    // A guest that is not this machine answers only through the agent inside it: no command is
    // run for it here. Windows guests get the test's request, not a Unix command.
    @Test
    void otherGuestsAreNotRunHereAndWindowsGuestsGetTheRequest() {
        VmGuest other = new VmGuest("esx1");
        other.setVmName("far-away-vm");
        other.setIpAddress("192.0.2.10");
        other.setOs("Microsoft Windows Server 2019");
        assertFalse(other.isOperatingSystem(1));
        assertTrue(other.isOperatingSystem(0));
        assertNull(EsxHelper.getEsxHelper().getCommandOutput(cloudVm(), other, VmCommands.getVmgDiskSpaceTestCommand(other)));
        assertEquals("vmgdiskspacetest", VmCommands.getVmgDiskSpaceTestCommand(other).getCommand());
        assertEquals("df -kP", VmCommands.getVmgDiskSpaceTestCmdForLocalhost(guestOf(cloudVm())).getCommand());
    }

    // A command still running after VmInfo.commandTimeOut seconds is ended.
    @Test
    void commandPastTheTimeoutIsEnded() {
        long saved = VmInfo.commandTimeOut;
        VmInfo.commandTimeOut = 1;
        try {
            long start = System.currentTimeMillis();
            ArrayList out = EsxHelper.getEsxHelper().getCommandOutput("echo started; sleep 20; echo finished");
            assertTrue(System.currentTimeMillis() - start < 10000);
            assertTrue(out.contains("started"));
            assertFalse(out.contains("finished"));
        } finally {
            VmInfo.commandTimeOut = saved;
        }
    }

    private static VmGuest guestOf(ESX3iInfo esxi) {
        return (VmGuest) EsxHelper.getEsxHelper().getAllVmGuests(esxi).get(0);
    }
}
