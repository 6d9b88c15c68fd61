package se.elnolia.crbs.supsys.pluginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import se.elnolia.cello.equipment.UpgradeablePlugInUnit;
import se.elnolia.cello.moframework.ValueOutOfRangeException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.supsys.NodeTestCase;

public class PlugInModuleTest extends NodeTestCase {

    private static final String PIM = "ManagedElement=1,Equipment=1,PlugInModule=1";

    @Test
    public void shuttingDownIsStoredAsLocked() throws Exception {
        host.create(PIM);
        host.set(PIM, "administrativeState", 1);
        assertEquals(1, host.get(PIM, "administrativeState"));
        host.set(PIM, "administrativeState", 2);
        assertEquals(0, host.get(PIM, "administrativeState"));
    }

    @Test
    public void programActionsGoToTheProgramHandler() throws Exception {
        host.create(PIM);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.action(PIM, "removeDisabledPrograms");
            host.action(PIM, "reconfigureProgramPrepare");
        } finally {
            System.setOut(out);
        }
        assertEquals("ProgramMO_Handler: removeDisabledPrograms for " + PIM + System.lineSeparator()
                + "ProgramMO_Handler: reconfigurePrograms for " + PIM + System.lineSeparator(), printed.toString());
    }

    /** As the host's upgrade service calls the module: Java methods on the MAO, in a transaction of its own. */
    @Test
    public void upgradeServiceLocksAndReadsTheModule() throws Exception {
        host.create(PIM);
        final UpgradeablePlugInUnit module = (UpgradeablePlugInUnit) host.lookup(PIM);
        final Control control = ((GenericMao) module).getMaoContext().getTransactionServicesFactory()
                .getCppTransactionFactory().create(60);
        module.setAdministrativeStateSwitch(1, 1, control.getCoordinator());
        assertEquals(1, module.getAdministrativeState(control.getCoordinator()));
        module.setAdministrativeStateSwitch(2, 2, control.getCoordinator());
        assertEquals(0, module.getAdministrativeState(control.getCoordinator()));
        try {
            module.setAdministrativeStateSwitch(1, 5, control.getCoordinator());
            fail("switchAtLock 5 accepted");
        } catch (final ValueOutOfRangeException e) {
            assertEquals(0, module.getAdministrativeState(control.getCoordinator()));
        }
        assertEquals(0, module.getOperationalState(control.getCoordinator()));
        assertEquals(((GenericMao) module).getFroId(control.getCoordinator()), module.getResourceId(control.getCoordinator()));
        module.setPiuTypeForSwUpgrade(host.lookup("ManagedElement=1,SwManagement=1,PiuType=SAU"), control.getCoordinator());
        assertNull(host.get(PIM, "piuType"));
        control.getTerminator().commit();
    }
}
