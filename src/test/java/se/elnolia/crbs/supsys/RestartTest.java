/*
 * Checks that a node restart rebuilds the whole MO tree. The test configures a site from an
 * example file and adds several MOs that refer to each other. It snapshots every LDN's object and
 * its shell-rendered attributes, restarts the host and compares the snapshots. Each object must be
 * a new instance of the same class with the same attribute text, and references must now point at
 * the rebuilt objects.
 */
package se.elnolia.crbs.supsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.crbs.supsys.efuse.EFuseMaoImpl;
import se.elnolia.crbs.supsys.energymeter.EnergyMeterMaoImpl;
import se.elnolia.crbs.supsys.hwunit.HwUnitMaoImpl;

/** After a restart every MO is back, as a new object of the same class, with its attributes and references. */
public class RestartTest extends NodeTestCase {

    private static final String ESF = "ManagedElement=1,EquipmentSupportFunction=1";

    /**
     * Maps each LDN from the host's unfiltered listing to its current object; the snapshot's key
     * set is the set of MOs that must reappear after the restart.
     */
    private Map<String, ManagedObject> objects() {
        final Map<String, ManagedObject> objects = new LinkedHashMap<String, ManagedObject>();
        for (final String ldn : host.list(null)) {
            objects.put(ldn, host.lookup(ldn));
        }
        return objects;
    }

    /** Each MO's attributes (reservedBy included) as the shell shows them: references as LDNs. */
    private Map<String, String> attributes() {
        // Comparing shell text rather than objects lets references compare equal across the
        // restart, because the objects behind them are replaced and only their LDNs stay the same.
        final Map<String, String> attributes = new LinkedHashMap<String, String>();
        for (final String ldn : host.list(null)) {
            attributes.put(ldn, host.execute("get " + ldn));
        }
        return attributes;
    }

    @Test
    public void everyMoComesBackWithItsAttributesAndReferences() throws MoAccessException {
        assertEquals("done", host.execute("action ManagedElement=1,SupportSystemConfiguration=1 configureSupportSystem "
                + "examples/site-v2.xml"));
        host.create(ESF + ",ConsumedEnergy=1");
        host.create("ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1,EnergyMeter=1");
        // The PSU HwUnit goes into energyMeterListRef, a reference inside an array, so the restart
        // must also rebuild reference arrays and not only single references.
        host.create(ESF + ",EnergyMeasurement=1", "energyMeterListRef",
                new ManagedObject[] { host.lookup("ManagedElement=1,Equipment=1,HwUnit=PSU-1") }, "startTime", "",
                "stopTime", "2099-01-01 00:00");
        host.create(ESF + ",ExternalPower=1");
        host.create(ESF + ",ExternalPower=1,VirtualAlarmPort=1");
        host.create("ManagedElement=1,Equipment=1,ShareableUnit=1");
        // Both snapshots are taken only after every create, so the restart is measured against the
        // complete tree.
        final Map<String, ManagedObject> before = objects();
        final Map<String, String> attributesBefore = attributes();

        host.restart();

        final Map<String, ManagedObject> after = objects();
        assertEquals(before.keySet(), after.keySet());
        for (final String ldn : before.keySet()) {
            // assertNotSame proves a fresh instance was built for the LDN, and the class check
            // proves the same MAO type was chosen for it.
            assertNotSame(ldn, before.get(ldn), after.get(ldn));
            assertEquals(ldn, before.get(ldn).getClass(), after.get(ldn).getClass());
        }
        assertEquals(attributesBefore, attributes());

        assertTrue(after.get("ManagedElement=1,Equipment=1,HwUnit=PDU-1,EFuse=24") instanceof EFuseMaoImpl);
        assertTrue(after.get("ManagedElement=1,Equipment=1,HwUnit=PSU-1") instanceof HwUnitMaoImpl);
        // assertSame against the post-restart map proves each reference was re-resolved to the new
        // object rather than left on the one from before the restart.
        assertSame(after.get("ManagedElement=1,SwManagement=1,PiuType=PSU"),
                host.get("ManagedElement=1,Equipment=1,HwUnit=PSU-1", "piuType"));
        assertSame(after.get("ManagedElement=1,Equipment=1,EcBus=1"),
                host.get("ManagedElement=1,Equipment=1,HwUnit=PSU-1,EcPort=1", "ecBusRef"));
        final String meter = "ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1,EnergyMeter=1";
        assertTrue(after.get(meter) instanceof EnergyMeterMaoImpl);
        assertSame(after.get(ESF + ",ConsumedEnergy=1"), host.get(meter, "consumedEnergyRef"));
        assertSame(after.get("ManagedElement=1,Equipment=1,HwUnit=PSU-1"),
                ((ManagedObject[]) host.get(ESF + ",EnergyMeasurement=1", "energyMeterListRef"))[0]);
        // A plain string attribute set up before the restart keeps its value too.
        assertEquals("A0", host.get("ManagedElement=1,Equipment=1,HwUnit=PSU-1,EcPort=1", "hubPosition"));
    }
}
