/*
 * Carries the cabinet, EC bus, power system and climate system arrays plus the dual-role flag for
 * a multi-cabinet setup. It only stores what it is given; SupportSystemData's merging constructor
 * reads these fields and derives isMultiCab from the cabinet and climate arrays.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.IOException;

public class SupportSystemMultiCabinetData {
	public final transient CabinetData[] cabinetDataList;
	public final transient EcBusData[] ecBusDataList;
	public final transient PowerSystemData[] powerSystemDataList;
	public final transient ClimateSystemData[] climateSystemDataList;
	public final transient boolean isDualRole;
	
	public SupportSystemMultiCabinetData(final CabinetData[] cabinetDataList, final ClimateSystemData[] climateSystemDataList, 
			final EcBusData[] ecBusDataList, final PowerSystemData[] powerSystemDataList,final  boolean isDualRole) throws IOException {
		this.cabinetDataList = cabinetDataList;
		this.ecBusDataList = ecBusDataList;
		this.powerSystemDataList = powerSystemDataList;
		this.climateSystemDataList = climateSystemDataList;
		this.isDualRole = isDualRole;
		
	}

}
