/*
 * Registers a recording report logger on the configuration MO, runs the psu-only configuration and
 * checks that the report holds the Cabinet, Climate and HwUnit creations, each as one whole line.
 * The recorder turns every logger call into one text line, in call order.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import se.elnolia.crbs.supsys.supportsystemconfiguration.ConfigurationTestCase;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationMaoImpl;
import se.elnolia.crbs.supsys.supportsystemconfiguration.reportlogger.SupportSystemConfigurationReportLogger;

/** ReportLoggerHelper: the logger registered on SupportSystemConfiguration=1 receives the configuration's report. */
public class ReportLoggerHelperTest extends ConfigurationTestCase {

    /**
     * Filled by the recorder in call order; JUnit 4 makes a new test instance per test method, so
     * each test starts with an empty list.
     */
    private final List<String> lines = new ArrayList<String>();

    /**
     * Each callback writes exactly one line, with arrays shown through Arrays.asList; for example,
     * the names LDN and PiuType give "HwUnit create [LDN, PiuType]=[...]", the form the assertions
     * look for.
     */
    private final SupportSystemConfigurationReportLogger recorder = new SupportSystemConfigurationReportLogger() {
        public void logAction(final String moType, final String action, final String[] names, final Object[] values) {
            lines.add(moType + " " + action + " " + Arrays.asList(names) + "=" + Arrays.asList(values));
        }

        public void logAction(final String moType, final String action, final String name, final String value) {
            lines.add(moType + " " + action + " " + name + "=" + value);
        }

        public void logAttributes(final String moType, final String[] names, final Object[] values) {
            lines.add(moType + " " + Arrays.asList(names) + "=" + Arrays.asList(values));
        }

        public void logAttribute(final String rdn, final String name, final String value) {
            lines.add(rdn + " " + name + "=" + value);
        }

        public void logFailure(final String area, final String message) {
            lines.add(area + ": " + message);
        }
    };

    @After
    public void unregister() {
        // Runs even when the test fails, so the shared helper instance drops the recorder before
        // the next test.
        ReportLoggerHelper.getInstance().registerReportLogger(null);
    }

    @Test
    public void registeredLoggerReceivesTheReport() throws Exception {
        ((SupportSystemConfigurationMaoImpl) host.lookup(SSC)).registerReportLogger(recorder);
        configure("psu-only.xml");
        // Used only as the assertion message, so a failure prints every recorded line.
        final String report = String.join("\n", lines);
        assertTrue(report, lines.contains("Cabinet create LDN=ManagedElement=1,Equipment=1,Cabinet=1"));
        // Names and values are paired by position: LDN is the Climate LDN, controlDomainRef the
        // Cabinet LDN, and climateControlMode 0.
        assertTrue(report, lines.contains("Climate create [LDN, controlDomainRef, climateControlMode]="
                + "[ManagedElement=1,EquipmentSupportFunction=1,Climate=1, ManagedElement=1,Equipment=1,Cabinet=1, 0]"));
        assertTrue(report, lines.contains("HwUnit create [LDN, PiuType]="
                + "[ManagedElement=1,Equipment=1,HwUnit=PSU-1, ManagedElement=1,SwManagement=1,PiuType=PSU]"));
    }
}
