/*
 * Reads a support system XML description into a SupportSystemData object.
 * parseSupportSystemXmlFile splits the path, gets the top-level elements from the ParserFactory,
 * and handles each one by type. A Format element sets the revision band held in the xmlVersion
 * field. CommonSupportSystem builds the main object through a chain of per-element helpers, and
 * SectorEquipment appends radio equipment to it. Every helper reads xmlVersion to decide which
 * attributes are allowed, required or ignored and which constructor to call, so the Format element
 * must come before the elements it governs.
 */
package se.elnolia.crbs.supsys.supportsystemconfiguration.datastructure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

import se.elnolia.crbs.common.ParserHelper;
import se.elnolia.crbs.common.StringHelper;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.xml.ParserFactory;
import se.elnolia.crbs.omf.mao.xml.XMLElement;

/**
 * Supporting methods for Parser Factory classes
 */
public class SupportSystemDataFinder{

	/**
	 * Revision band of the file being parsed: 1, 2 or 3 once a Format element has been read, 0
	 * before that. Helpers only test it with > 1 and > 2, so 0 behaves like band 1. The value
	 * stays on the instance between calls, so a reused finder carries the last band forward until
	 * it meets a new Format element.
	 */
	private int xmlVersion = 0;	
	private final transient ParserFactory parserFactory;
	private static final Class THIS_CLASS = SupportSystemDataFinder.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * The factory is kept for the life of the finder and asked for a new parser on every
	 * parseSupportSystemXmlFile call.
	 */
	public SupportSystemDataFinder(final ParserFactory parserFactory){
		this.parserFactory = parserFactory;
	}
	
	protected String extractFileNameFromFilePath(final String filePath){
		// Takes everything after the last platform separator. With no separator, lastIndexOf gives
		// -1, so the whole string comes back; for example /opt/conf/ss.xml gives ss.xml on a slash
		// platform.
		return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
	}

	protected String extractFileDirFromFilePath(final String filePath){
		// Keeps the prefix up to and including the last separator, so /opt/conf/ss.xml gives
		// /opt/conf/ and a bare ss.xml gives an empty string, which is then passed to the factory
		// as the directory.
		return filePath.substring(0, (filePath.lastIndexOf(File.separatorChar) + 1));
	}

    /**
     * Parses the XML file that describes the support system.
     * @param fileName The fullpath of support system XML file
     * @return SupportSystemData object
     * @throws IOException Thrown if file cannot be parsed.
     */
    public SupportSystemData parseSupportSystemXmlFile(final String fileName) throws IOException {
    	// Stays null until a CommonSupportSystem element is met.
    	SupportSystemData supportSystemData = null;
    	// The factory takes name and directory separately; both splits use the same separator, so
    	// joining them gives back the input.
    	final String fileDir  =  extractFileDirFromFilePath (fileName);
        final String fName    =  extractFileNameFromFilePath(fileName);
        // Elements are handled in document order, and each if block below tests the type
        // independently; the type names differ, so at most one block fires per element.
        for (XMLElement xmlElement : parserFactory.createParser(fName, fileDir).getXMLelements()) {
            if ("Format".equalsIgnoreCase(xmlElement.getType())) {
                // The band is set before any later element is parsed, so a CommonSupportSystem
                // placed ahead of Format is parsed under the previous value of xmlVersion.
                setXmlVersion(parseFormatData(xmlElement));
                if(xmlVersion == 3){
                	logger.traceDebug(THIS_CLASS, "parseSupportSystemXmlFile() -> XmlVersion = 3");
                }else{
                	if (xmlVersion == 0) {
                		throw new IOException("Invalid XML file: Unknown revision ");
                	}
                }
            }
            // A second CommonSupportSystem replaces the first, dropping any radio equipment
            // already appended to it.
            if ("CommonSupportSystem".equalsIgnoreCase(xmlElement.getType())) {
            	supportSystemData = parseSupportSystemData(xmlElement);
            }
            // The current object is appended to and returned. If no CommonSupportSystem came
            // earlier, supportSystemData is still null and the append call throws a
            // NullPointerException.
            if("SectorEquipment".equalsIgnoreCase(xmlElement.getType())) {
            	supportSystemData = parseAndAppendSupportSystemData(supportSystemData, xmlElement);
            }
       }
        // Null here means no CommonSupportSystem element was found, so a file holding only a
        // Format element fails with this IOException.
        if (supportSystemData == null) {
            throw new IOException("Invalid XML file: CommonSupportSystem is missing.");
        }
        return supportSystemData;
    }

    /**
     * Method to set the XML revision
     * @param xmlVersionval revision value
     */
    private void setXmlVersion(final String xmlVersionval) {
        // Maps the numeric value from revValue to a band: up to J (74) is band 1, K to Z (75 to
        // 90) is band 2, and anything above 90 is band 3. For example, F gives 70 and band 1, R
        // gives 82 and band 2, and AB gives 65*90+66 = 5916 and band 3, so every two-letter
        // revision lands in band 3.
        final int revValXML = revValue(xmlVersionval);
        if (revValXML <= revValue("J")) {
            xmlVersion = 1;
        } else if ((revValXML > revValue("J")) && (revValXML <= revValue("Z"))) {
            xmlVersion = 2;
        } else if(revValXML > revValue("Z")) {
        	xmlVersion = 3;
        }
    }

    /**            
    *  Function to translate Latin letters to integer value
    *   "Z" = 90 "Y" = 89 ...
    *                                                           
    *   @param rev                                              
    *   @return int                                 
    */
    private int revValue(final String rev){
        // Works like a base-90 positional number over the upper-cased character codes: the running
        // total is multiplied by 90 and the next code is added. For example, J gives 74, Z gives
        // 90 and AA gives 65*90+65 = 5915; an empty string returns 0.
        final int ZZ = 90;
        int numRev = 0;
        for(int i = 0; i < rev.length(); i++){
            // Upper-casing makes j and J both map to 74.
            numRev = numRev * ZZ + rev.toUpperCase().charAt(i);
        }
        return numRev;
    }

    /**
     * Parses format data
     * @param xmlElement XML element containing support system format data.
     * @return revision
     */
    private static String parseFormatData(final XMLElement xmlElement) throws IOException {
    	// A Format element without a revision attribute, or with an empty one, is refused.
    	logger.traceEnter(THIS_CLASS, "parseFormatData()");
        String revision = null;
        final AttributesImpl attributes = xmlElement.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("revision".equalsIgnoreCase(attributes.getQName(a))) {
                // Attribute names match without regard to case, and if revision appears more than
                // once the last value is kept.
                revision = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
        }
        ParserHelper.checkMandatoryAttribute("revision", revision);
        logger.traceReturn(THIS_CLASS, "parseFormatData()");
        return revision;
    }

    /**
     * Parses data for an instance of class SupportSystemData.
     * @param xmlElement XML element containing support system data.
     * @return SupportSystemData object
     * @throws IOException
     */
     private SupportSystemData parseSupportSystemData(final XMLElement xmlElement) throws IOException {
    	 logger.traceEnter(THIS_CLASS, "parseSupportSystemData()");
         // These defaults stand for absent attributes, and emptyStringToDefault maps an empty
         // value back to the same default, so absent and empty are treated alike.
         String climateSystem = "STANDARD";
         String climateRegulationSystem = "NOT_APPLICABLE";
         String climateControlMode = "NORMAL";
         String supportSystemControl = "true";
         String autoCreateExternalNodes = "true";
         String cabinetType = "RBS6201";
         String strNoOfExternalNodes = null;
         boolean hasSmokeDetector = false;
         boolean secondEsfPresent = false;
         PowerSystemData powerSystemData = null;
         HwUnitData[] hwUnits = null;
         PlugInUnitData[] plugInUnits = null;
         ExternalNodeData[] externalNodes = null;
         CabinetData[] cabinets = null;
         EcBusData[] ecBuses = null;
         PowerSystemData[] powerSystems = null;
         ClimateSystemData[] climateSystems = null;
         EcPortConnectionData[] ecPortConnections = null;
         ExternalAlarmsData[] externalAlarms = null;

         AttributesImpl attributes = xmlElement.getAttributes();
         // Attribute names are matched ignoring case here, while the nested element helpers
         // further down use exact, case-sensitive equals. A repeated attribute keeps its last
         // value.
         for (int b = 0; b < attributes.getLength(); b++) {
             if ("climateControlMode".equalsIgnoreCase(attributes.getQName(b))) {
            	climateControlMode = StringHelper.emptyStringToDefault(attributes.getValue(b), "NORMAL");
             }
             if ("climateSystem".equalsIgnoreCase(attributes.getQName(b))) {
             	climateSystem = StringHelper.emptyStringToDefault(attributes.getValue(b), "STANDARD");
             }
             if ("climateRegulationSystem".equalsIgnoreCase(attributes.getQName(b))) {
             	climateRegulationSystem = StringHelper.emptyStringToDefault(attributes.getValue(b), "NOT_APPLICABLE");
             }
             if ("supportSystemControl".equalsIgnoreCase(attributes.getQName(b))) {
            	 supportSystemControl = StringHelper.emptyStringToDefault(attributes.getValue(b), "true");
             }
             if ("autoCreateExternalNodes".equalsIgnoreCase(attributes.getQName(b))) {
                 autoCreateExternalNodes = StringHelper.emptyStringToDefault(attributes.getValue(b), "true");
             }
             if ("noOfExternalNodes".equalsIgnoreCase(attributes.getQName(b))) {
            	// From band 2 on, the mere presence of this attribute is rejected with an
            	// IOException, even if it is empty. In band 1, or before any Format element, the
            	// value is kept for the mandatory check after the loop.
            	if (xmlVersion > 1) {
            		throw new IOException("Invalid XML file: noOfExternalNodes should not exbatteryTypeist in this version.");
            	} else {
            		strNoOfExternalNodes = StringHelper.emptyStringToNull(attributes.getValue(b));
            	}        		
             }
             if ("cabinetType".equalsIgnoreCase(attributes.getQName(b))) {
             	cabinetType = StringHelper.emptyStringToDefault(attributes.getValue(b), "RBS6201");
             }
             if ("smokeDetector".equalsIgnoreCase(attributes.getQName(b))) {
            	 // Only the exact lowercase string true turns the flag on; TRUE or True leave it
            	 // false.
            	 hasSmokeDetector = StringHelper.emptyStringToDefault(attributes.getValue(b), "false").equals("true");
             }
             if ("Cabinet".equalsIgnoreCase(attributes.getQName(b))) {
            	hasSmokeDetector = StringHelper.emptyStringToDefault((attributes.getValue(b)), "false").equals("true");
             }
         }
         // Band 2 and 3 files get a fixed count of 0, so the integer conversion below always has a
         // value; band 1 files must carry the attribute.
         if (xmlVersion > 1) {
         	strNoOfExternalNodes = "0";
        } else {
             ParserHelper.checkMandatoryAttribute("noOfExternalNodes", strNoOfExternalNodes);
        }

         // Children are gathered into one list per element type, keeping document order, and the
         // lists are turned into arrays after the loop.
         final Iterator iterator = xmlElement.getChildren().iterator();
         final List<HwUnitData> tmpHwUnits = new ArrayList<>();
         final List<PlugInUnitData> tmpPlugInUnits = new ArrayList<>();
         final List<ExternalNodeData> tmpExternalNodes = new ArrayList<>();
         final List<CabinetData> 	 cabinetList = new ArrayList<>();
         final List<EcBusData>       ecBusList = new ArrayList<>();
         final List<PowerSystemData> powerSystemList = new ArrayList<>();
         final List<ClimateSystemData> climateSystemList = new ArrayList<>();
         final List<EcPortConnectionData> ecPortConnectionList = new ArrayList<>();
         final List<ExternalAlarmsData> externalAlarmsList = new ArrayList<>();
         while (iterator.hasNext()) {
            final XMLElement xmlChild = (XMLElement) iterator.next();
            final String xmlChildType = xmlChild.getType();
	
            logger.traceDebug(THIS_CLASS, "parseSupportSystemData() xmlChildType = " + xmlChildType);
           
            if ("PowerSystem".equalsIgnoreCase(xmlChildType)) {
                // powerSystemData ends up holding the last PowerSystem child and feeds the
                // single-cabinet or flat data, while every PowerSystem is kept in powerSystemList
                // for the multi-cabinet data. With no PowerSystem child it stays null.
                powerSystemData = parsePowerSystemData(xmlChild);
                // secondEsfPresent is an OR over the PowerSystem, ExternalNode, EcBus and
                // ClimateSystem children. One reference to SECOND, in any letter case, sets it,
                // and nothing clears it afterwards.
                secondEsfPresent |= powerSystemData.parentEsf.equalsIgnoreCase("SECOND");
                powerSystemList.add(powerSystemData);
            }            
            if ("HwUnit".equalsIgnoreCase(xmlChildType)) {
                 // HwUnit, PlugInUnit and ExternalNode children feed only the single-cabinet or
                 // flat data, never the multi-cabinet part.
                 tmpHwUnits.add(parseHwUnit(xmlChild));
            }
            if ("PlugInUnit".equalsIgnoreCase(xmlChildType)) {
            	logger.traceDebug(THIS_CLASS, "parseSupportSystemData() xmlChild=" + xmlChild.getText());
            	final PlugInUnitData piud = parsePlugInUnit(xmlChild);
            	logger.traceDebug(THIS_CLASS, "parseSupportSystemData() piud.positionRef=" + piud.positionRef + ", piud.unitId=" + piud.unitId);
                tmpPlugInUnits.add(piud);
            }
            if ("ExternalNode".equalsIgnoreCase(xmlChildType)) {
                final ExternalNodeData externalNodeData = parseExternalNode(xmlChild);
                secondEsfPresent |= externalNodeData.equipmentSupportFunctionRef.equalsIgnoreCase("SECOND");
                tmpExternalNodes.add(externalNodeData);
            }
            // Whether any Cabinet child exists decides, together with the band, which
            // SupportSystemData constructor is used below.
            if("Cabinet".equalsIgnoreCase(xmlChildType)){
            	final CabinetData cabinetData = parseCabinet(xmlChild); 
            	cabinetList.add(cabinetData);
            }
            if("EcBus".equalsIgnoreCase(xmlChildType)){
            	final EcBusData ecBusData = parseEcBus(xmlChild);
            	secondEsfPresent |= ecBusData.equipmentSupportFunctionRef.equalsIgnoreCase("SECOND");
            	ecBusList.add(ecBusData);
            }
            if("ClimateSystem".equalsIgnoreCase(xmlChildType)){
            	final ClimateSystemData climateSystemData = parseClimateSystem(xmlChild);
                secondEsfPresent |= climateSystemData.parentEsf.equalsIgnoreCase("SECOND");
            	climateSystemList.add(climateSystemData);
            }
            if("EcPortConnection".equalsIgnoreCase(xmlChildType)){
            	// Top-level EcPortConnection children go through the same parser as EcPort
            	// children nested in units, so the hubPosition or cascadingOrder rule applies to
            	// both.
            	final EcPortConnectionData ecPortConnectionData = parseEcPortConnections(xmlChild);
            	ecPortConnectionList.add(ecPortConnectionData);
            }
            if("ExternalAlarms".equalsIgnoreCase(xmlChildType)){
            	final ExternalAlarmsData externalAlarmsData = parseExternalAlarms(xmlChild);
            	externalAlarmsList.add(externalAlarmsData);
            }
        }
        //Create Arrays of different kinds of objects and pass the array to the SupportSystemData constructor
        if(!cabinetList.isEmpty()){
        	// An element type with no children of that kind is passed on as null rather than as an
        	// empty array.
        	cabinets = cabinetList.toArray(new CabinetData[cabinetList.size()]);
        }
        if(!ecBusList.isEmpty()){
        	ecBuses = ecBusList.toArray(new EcBusData[ecBusList.size()]);
        }
        if(!powerSystemList.isEmpty()){
        	powerSystems = powerSystemList.toArray(new PowerSystemData[powerSystemList.size()]);
        }
        if(!climateSystemList.isEmpty()){
        	climateSystems = climateSystemList.toArray(new ClimateSystemData[climateSystemList.size()]);
        }
        if(!tmpHwUnits.isEmpty()){
        	hwUnits = tmpHwUnits.toArray(new HwUnitData[tmpHwUnits.size()]);
        }
        if(!tmpPlugInUnits.isEmpty()){
        	plugInUnits = tmpPlugInUnits.toArray(new PlugInUnitData[tmpPlugInUnits.size()]);
        }
        if(!tmpExternalNodes.isEmpty()){
        	externalNodes = tmpExternalNodes.toArray(new ExternalNodeData[tmpExternalNodes.size()]);
        }
        if(!ecPortConnectionList.isEmpty()){
        	ecPortConnections = ecPortConnectionList.toArray(new EcPortConnectionData[ecPortConnectionList.size()]);
        }
        if(!externalAlarmsList.isEmpty()){
        	externalAlarms = externalAlarmsList.toArray(new ExternalAlarmsData[externalAlarmsList.size()]);
        }
        
        SupportSystemData	      supportSystemData;
        
        // The split into single- and multi-cabinet data is chosen only for band 3 files with at
        // least one Cabinet child. A band 3 file without cabinets, or any older file, uses the
        // flat constructor, and then the cabinets, climate systems, EC buses, power system list
        // and secondEsfPresent are not passed at all.
        if(xmlVersion > 2 && cabinets != null){
        	supportSystemData  = new SupportSystemData(
                new SupportSystemSingleCabinetData(powerSystemData, 
                       hwUnits, 
                       plugInUnits, 
                       externalNodes, 
                       climateSystem, 
                       climateRegulationSystem, 
                       climateControlMode, 
                        ParserHelper.convertOptionBoolean("supportSystemControl", supportSystemControl).booleanValue(),
                        ParserHelper.convertOptionBoolean("autoCreateExternalNodes", autoCreateExternalNodes).booleanValue(),
                        cabinetType,
                        hasSmokeDetector,
                        ecPortConnections,
                        externalAlarms,
                        ParserHelper.convertIntegerAttribute("noOfExternalNodes", strNoOfExternalNodes).intValue(),
                        xmlVersion),
                new SupportSystemMultiCabinetData(
                       cabinets,                // Array<CabinetData>
                       climateSystems,          // Array<ClimateSystemData>
                       ecBuses,                 // Array<EcBusData>
                       powerSystems,            // Array<PowerSystemData>
                       secondEsfPresent));
        }else{
            // Takes the same fifteen arguments, in the same order, as the single-cabinet data
            // above, with the string options converted by ParserHelper in the same way.
            supportSystemData  = new SupportSystemData(
                powerSystemData, 
                hwUnits, 
                plugInUnits, 
                externalNodes, 
                climateSystem, 
                climateRegulationSystem, 
                climateControlMode, 
                 ParserHelper.convertOptionBoolean("supportSystemControl", supportSystemControl).booleanValue(),
                 ParserHelper.convertOptionBoolean("autoCreateExternalNodes", autoCreateExternalNodes).booleanValue(),
                 cabinetType,
                 hasSmokeDetector,
                 ecPortConnections,
                 externalAlarms,
                 ParserHelper.convertIntegerAttribute("noOfExternalNodes", strNoOfExternalNodes).intValue(),
                 xmlVersion);
        }
        
        logger.traceReturn(THIS_CLASS, "parseSupportSystemData()");
        return supportSystemData;
      }
    
    /**
     * Parses data for an instance of class SupportSystemData. The object
     * will be appended later on to existing object
     * @param xmlElement XML element containing support system data.
     * @return SupportSystemData object
     * @throws IOException
     */
     private SupportSystemData parseAndAppendSupportSystemData(final SupportSystemData supportSystemData, final XMLElement xmlElement) throws IOException {
    	 // Only RadioEquipment children are read; any other child type under SectorEquipment is
    	 // skipped without error.
    	 logger.traceEnter(THIS_CLASS, "parseAndAppendSupportSystemData()");
         final Iterator iterator = xmlElement.getChildren().iterator();
         final List<RadioEquipmentData> radioEquipmentList = new ArrayList<>();
         RadioEquipmentData[] radioEquipments = null;

         while (iterator.hasNext()) {
            final XMLElement xmlChild = (XMLElement) iterator.next();
            if ("RadioEquipment".equalsIgnoreCase(xmlChild.getType())) {
                radioEquipmentList.add(parseRadioEquipment(xmlChild));
            }
        } 
         // With no RadioEquipment children, null is passed to append. The given object is modified
         // in place and the same reference is returned to the caller.
         if (!radioEquipmentList.isEmpty()) {
        	 radioEquipments = radioEquipmentList.toArray(
            		new RadioEquipmentData[radioEquipmentList.size()]);
         }
         supportSystemData.append(radioEquipments);
         logger.traceReturn(THIS_CLASS, "parseAndAppendSupportSystemData()");
        return supportSystemData; 
      }    

    /**
     * Parses data for an instance of class PowerSystemData.
     * @param xmlElement XML element containing power system data.
     * @return PowerSystemData object
     * @throws IOException
     */
    private PowerSystemData parsePowerSystemData(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(THIS_CLASS, "parsePowerSystemData()");
        // These defaults apply when an attribute is absent or empty; the numeric values stay
        // strings until the constructor call converts them.
        String battInstallationDate = "00000000";
        String battType             = "UNKNOWN";
        String minBackUpTime        = "60";
        String minStateOfHealth     = "70";
        String testMode             = "DISABLED";
        String testStartDay         = "25";
        String testStartHour        = "01:00";
        boolean  sharedBatteries     = true;
        boolean  multiplePowerSystem = true;
        String[]  months            = new String[] { "MARCH", "SEPTEMBER" };
        String  strNoOfPsu          = null;
        String  strNoOfPdu          = null;
        String  strNoOfBfu          = null;
        String  strNoOfBpa          = null;
        String controlDomainRef = null;
        String powerSystemId = null;
        String parentEsf = "FIRST";


        final AttributesImpl attributes = xmlElement.getAttributes();
        // Names are matched case-sensitively here, and a repeated attribute keeps its last value.
        for (int c = 0; c < attributes.getLength(); c++) {
            if ("batteryInstallationDate".equals(attributes.getQName(c))) {
                battInstallationDate = StringHelper.emptyStringToDefault(attributes.getValue(c), "00000000");
            }
            if ("batteryType".equals(attributes.getQName(c))) {
                battType = StringHelper.emptyStringToDefault(attributes.getValue(c), "UNKNOWN");
            }
            if ("minimumBackupTime".equals(attributes.getQName(c))) {
                minBackUpTime = StringHelper.emptyStringToDefault(attributes.getValue(c), "60");
            }
            if ("minimumStateOfHealth".equals(attributes.getQName(c))) {
                minStateOfHealth = StringHelper.emptyStringToDefault(attributes.getValue(c), "70");
            }
            if ("testMode".equals(attributes.getQName(c))) {
                testMode = StringHelper.emptyStringToDefault(attributes.getValue(c), "DISABLED");
            }
            if ("testStartDay".equals(attributes.getQName(c))) {
                testStartDay = StringHelper.emptyStringToDefault(attributes.getValue(c), "25");
            }
            if ("testStartTime".equals(attributes.getQName(c))) {
                testStartHour = StringHelper.emptyStringToDefault(attributes.getValue(c), "01:00");
            }
            if ("sharedBattery".equals(attributes.getQName(c))) {
            	// The test here is against uppercase TRUE, so a lowercase true turns sharing off.
            	// A missing or empty value leaves it on.
            	sharedBatteries = StringHelper.emptyStringToDefault(attributes.getValue(c), "TRUE").equals("TRUE");
             }
            if("multiplePowerSystem".equals(attributes.getQName(c))){
            	// Same uppercase TRUE rule as sharedBattery, with the same default of true.
            	multiplePowerSystem = StringHelper.emptyStringToDefault(attributes.getValue(c), "TRUE").equals("TRUE");
            }
            if ("noOfPsu".equals(attributes.getQName(c))) {
            	// The four unit counts are band 1 attributes: their presence in a later band
            	// throws an IOException. After the loop they are either forced to 0 or checked as
            	// mandatory.
            	if (xmlVersion > 1) {
            		throw new IOException("Invalid XML file: strNoOfPsu should not exist in this version.");
            	} else {
            		strNoOfPsu = StringHelper.emptyStringToNull(attributes.getValue(c));
            	}         		
             }
            if ("noOfPdu".equals(attributes.getQName(c))) {
            	if (xmlVersion > 1) {
            		throw new IOException("Invalid XML file: strNoOfPdu should not exist in this version.");
            	} else {
            		strNoOfPdu = StringHelper.emptyStringToNull(attributes.getValue(c));
            	}   
             }
            if ("noOfBfu".equals(attributes.getQName(c))) {
            	if (xmlVersion > 1) {
            		throw new IOException("Invalid XML file: strNoOfBfu should not exist in this version.");
            	} else {
            		strNoOfBfu = StringHelper.emptyStringToNull(attributes.getValue(c));
            	}         		
             }
            if ("noOfBpa".equals(attributes.getQName(c))) {
            	if (xmlVersion > 1) {
            		throw new IOException("Invalid XML file: strNoOfBpa should not exist in this version.");
            	} else {
            		strNoOfBpa = StringHelper.emptyStringToNull(attributes.getValue(c));
            	}       		
             }
            // These three attributes are read only in band 3. In older bands they are skipped
            // without error and keep their defaults of null, null and FIRST.
            if(xmlVersion > 2){
                if ("controlDomainRef".equals(attributes.getQName(c))) {
                    controlDomainRef = StringHelper.emptyStringToNull(attributes.getValue(c)); 
                }
                if ("powerSystemId".equals(attributes.getQName(c))) {
                    powerSystemId = StringHelper.emptyStringToNull(attributes.getValue(c)); 
                }
                if("parentEsf".equals(attributes.getQName(c))) {
                    parentEsf = StringHelper.emptyStringToDefault(attributes.getValue(c),  "FIRST"); 
                }
            }
        }
        // Months come only from Month elements nested inside TestStartMonths. If any are found
        // they replace the MARCH, SEPTEMBER default as a whole, and several TestStartMonths blocks
        // add to one list.
        final List<String> tmpMonths = new ArrayList<>();
        for (XMLElement xmlChild : xmlElement.getChildren()) {
        	if("TestStartMonths".equalsIgnoreCase(xmlChild.getType())){
                for (XMLElement xmlChildMonth : xmlChild.getChildren()) {
                	if("Month".equalsIgnoreCase(xmlChildMonth.getType())){
                		// A Month element without a name adds a null entry to the list.
                		tmpMonths.add(parseMonth(xmlChildMonth));
                	}
                }
            }
        }
        if(!tmpMonths.isEmpty()){
        	months = tmpMonths.toArray(new String[tmpMonths.size()]);
        }        
        // Band 2 files reach the older constructor below, so the counts are set to 0 to give it
        // values it can convert.
        if (xmlVersion > 1) {
        	strNoOfPsu = "0";
        	strNoOfPdu = "0";
        	strNoOfBfu = "0";
        	strNoOfBpa = "0";
        } else {
             ParserHelper.checkMandatoryAttribute("noOfPsu", strNoOfPsu);
             ParserHelper.checkMandatoryAttribute("noOfPdu", strNoOfPdu);
             ParserHelper.checkMandatoryAttribute("noOfBfu", strNoOfBfu);
             ParserHelper.checkMandatoryAttribute("noOfBpa", strNoOfBpa);
        }
              
        final PowerSystemData powerSystemData;
        // Band 3 passes the control domain, the power system id and parentEsf, and no unit counts.
        // Bands 1 and 2 pass the four counts and parentEsf, which there is always FIRST because
        // the attribute is read only in band 3.
        if (xmlVersion > 2) {
            powerSystemData = new PowerSystemData(battInstallationDate,
                     battType, 
                     sharedBatteries,
                     ParserHelper.convertIntegerAttribute("minimumBackupTime", minBackUpTime).intValue(),
                     ParserHelper.convertIntegerAttribute("minimumStateOfHealth", minStateOfHealth).intValue(),
                     testMode, 
                     ParserHelper.convertIntegerAttribute("testStartDay", testStartDay).intValue(),
                     testStartHour, 
                     months,
                     multiplePowerSystem,
                     controlDomainRef,
                     powerSystemId,
                     parentEsf);
        } else {
            powerSystemData = new PowerSystemData(battInstallationDate,
                           battType, 
                           sharedBatteries,
                           ParserHelper.convertIntegerAttribute("minimumBackupTime", minBackUpTime).intValue(),
                           ParserHelper.convertIntegerAttribute("minimumStateOfHealth", minStateOfHealth).intValue(),
                           testMode, 
                           ParserHelper.convertIntegerAttribute("testStartDay", testStartDay).intValue(),
                           testStartHour, 
                           months,
                           multiplePowerSystem,
                           ParserHelper.convertIntegerAttribute("noOfPsu", strNoOfPsu).intValue(),
                           ParserHelper.convertIntegerAttribute("noOfPdu", strNoOfPdu).intValue(),
                           ParserHelper.convertIntegerAttribute("noOfBfu", strNoOfBfu).intValue(),
                           ParserHelper.convertIntegerAttribute("noOfBpa", strNoOfBpa).intValue(),
                           parentEsf);
        }
        logger.traceReturn(THIS_CLASS, "parsePowerSystemData()");
        return powerSystemData;
    }  
    
    /**
     * Helper method to parse month
     * @param xmlChildMonth
     * @return month name
     * @throws IOException
     */
    private String parseMonth(final XMLElement xmlChildMonth) throws IOException {
        // Returns the last name attribute, or null when it is missing or empty; no mandatory check
        // is made here.
        String month = null;
        final AttributesImpl attributes = xmlChildMonth.getAttributes();
        for (int c = 0; c < attributes.getLength(); c++) {
            if ("name".equals(attributes.getQName(c))) {
                month = StringHelper.emptyStringToNull(attributes.getValue(c));
            }   
        }
        return month;
    }      

    /**
     * Parses data for an instance of class HwUnitData.
     * @param xmlElement XML element containing hw unit data.
     * @return HwUnitData object
     * @throws IOException
     */
    private HwUnitData parseHwUnit(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseHwUnit()");
        String unitType = null;
        AlarmPortData[] alarmPorts = null;
        EcPortConnectionData[] ecPorts = null;
        String positionRef = null;
       
        final AttributesImpl attributes = xmlElement.getAttributes();
        for (int e = 0; e < attributes.getLength(); e++) {
            if ("unitType".equals(attributes.getQName(e))) {
                unitType = StringHelper.emptyStringToNull(attributes.getValue(e));
            }
        }
        // unitType is refused when missing or empty, and this check runs before any child element
        // is read.
        ParserHelper.checkMandatoryAttribute("unitType", unitType);
        // positionRef is looked up in a second pass over the same attributes, only in band 3. It
        // is optional and stays null when absent; in older bands it is ignored.
        if (xmlVersion > 2) {
            for (int e = 0; e < attributes.getLength(); e++) {
                if ("positionRef".equals(attributes.getQName(e))) {
                    positionRef = StringHelper.emptyStringToNull(attributes.getValue(e));
                }
            }
        }

        final Iterator iterator = xmlElement.getChildren().iterator();
        final List<AlarmPortData> tmpAlarmPorts = new ArrayList<>();
        final List<EcPortConnectionData> tmpEcPorts = new ArrayList<>();
        while (iterator.hasNext()) {
        	final XMLElement xmlChild = (XMLElement) iterator.next();
        	final String xmlChildType = xmlChild.getType();
        	// AlarmPort and EcPort children use the shared helpers, so an EcPort here must also
        	// carry hubPosition or cascadingOrder.
        	if("AlarmPort".equalsIgnoreCase(xmlChildType)){
        		tmpAlarmPorts.add(parseAlarmPort(xmlChild));
        	}
        	if("EcPort".equalsIgnoreCase(xmlChildType)){
        		tmpEcPorts.add(parseEcPortConnections(xmlChild));
        	}
        }
        if(!tmpAlarmPorts.isEmpty()){
        	alarmPorts = tmpAlarmPorts.toArray(new AlarmPortData[tmpAlarmPorts.size()]);
        }
        if(!tmpEcPorts.isEmpty()){
        	ecPorts = tmpEcPorts.toArray(new EcPortConnectionData[tmpEcPorts.size()]);
        }
        HwUnitData hwUnitData;
        // The constructor follows the same band 3 rule as the positionRef lookup, so older bands
        // never pass a position.
        if (xmlVersion > 2) {
            hwUnitData = new HwUnitData(unitType, alarmPorts, ecPorts, positionRef);
        } else {
            hwUnitData = new HwUnitData(unitType, alarmPorts, ecPorts);
        }
        logger.traceReturn(THIS_CLASS, "parseHwUnit()");
        return hwUnitData;
    }

    /**
     * Parses data for an instance of class RadioEquipmentData.
     * @param xmlRadioEquipment XML element containing radio equipment data.
     * @return RadioEquipmentData object
     * @throws IOException
     */
    private RadioEquipmentData parseRadioEquipment(final XMLElement xmlRadioEquipment) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseRadioEquipment()");
        RadioUnitData[] radioUnits = null;

        // Collects RadioUnit children only; a RadioEquipment without any gives an object holding a
        // null array.
        final Iterator iterator = xmlRadioEquipment.getChildren().iterator();
        final List<RadioUnitData> tmpRadioUnits = new ArrayList<>();
        while (iterator.hasNext()) {
        	final XMLElement xmlChild = (XMLElement) iterator.next();
        	if("RadioUnit".equalsIgnoreCase(xmlChild.getType())){
        		tmpRadioUnits.add(parseRadioUnit(xmlChild));
        	}
        }
        if(!tmpRadioUnits.isEmpty()){
        	radioUnits = tmpRadioUnits.toArray(new RadioUnitData[tmpRadioUnits.size()]);
        }
        logger.traceReturn(THIS_CLASS, "parseRadioEquipment()");
        return new RadioEquipmentData(radioUnits);
    }

    /**
     * Parses data for an instance of class RadioUnitData.
     * @param xmlRadioUnit XML element containing radio unit data.
     * @return RadioUnitData object
     * @throws IOException
     */
    private RadioUnitData parseRadioUnit(final XMLElement xmlRadioUnit) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseRadioUnit()");
        String unitId = null;
        AlarmPortData[] alarmPorts = null;
       
        final AttributesImpl attributes = xmlRadioUnit.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("unitId".equals(attributes.getQName(a))) {
                unitId = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
        }
        // unitId is required; alarm ports are optional and become null when there are none.
        ParserHelper.checkMandatoryAttribute("unitId", unitId);

        final Iterator iterator = xmlRadioUnit.getChildren().iterator();
        final List<AlarmPortData> tmpAlarmPorts = new ArrayList<>();
        while (iterator.hasNext()) {
        	final XMLElement xmlChild = (XMLElement) iterator.next();
        	if("AlarmPort".equalsIgnoreCase(xmlChild.getType())){
        		tmpAlarmPorts.add(parseAlarmPort(xmlChild));
        	}
        }
        if(!tmpAlarmPorts.isEmpty()){
        	alarmPorts = tmpAlarmPorts.toArray(new AlarmPortData[tmpAlarmPorts.size()]);
        }
        logger.traceReturn(THIS_CLASS, "parseRadioUnit()");
        return new RadioUnitData(unitId, alarmPorts);
    }
    
    /**
     * Parses data for an instance of class AlarmPortData.
     * @param xmlElement XML element containing alarm port data.
     * @return AlarmPortData object
     * @throws IOException
     */
    private AlarmPortData parseAlarmPort(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseAlarmPort()");
       
        String alarmPortId = null;
        // Every field except alarmPortId has a default for absent or empty values, so alarmPortId
        // is the only required attribute.
        String alarmSlogan = "";
        String normallyOpen = "TRUE";
        String perceivedSeverity = "MINOR";
        String probableCause = "550";
        String administrativeState = "LOCKED";
       
        final AttributesImpl attributes = xmlElement.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("alarmPortId".equals(attributes.getQName(a))) {
                alarmPortId = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
            if ("alarmSlogan".equals(attributes.getQName(a))) {
                alarmSlogan = StringHelper.emptyStringToDefault(attributes.getValue(a), "");
            }
            if ("normallyOpen".equals(attributes.getQName(a))) {
                normallyOpen = StringHelper.emptyStringToDefault(attributes.getValue(a), "TRUE");
            }
            if ("perceivedSeverity".equals(attributes.getQName(a))) {
            	perceivedSeverity = StringHelper.emptyStringToDefault(attributes.getValue(a), "MINOR");
            }
            if ("probableCause".equals(attributes.getQName(a))) {
            	probableCause = StringHelper.emptyStringToDefault(attributes.getValue(a), "550");
            }
            if ("administrativeState".equals(attributes.getQName(a))) {
            	administrativeState = StringHelper.emptyStringToDefault(attributes.getValue(a), "LOCKED");
            }
        }
        ParserHelper.checkMandatoryAttribute("alarmPortId", alarmPortId);
        logger.traceReturn(THIS_CLASS, "parseAlarmPort()");
        // normallyOpen and probableCause are converted here by ParserHelper, and the boxed results
        // are passed on as they are.
        return new AlarmPortData(alarmPortId,
        						 alarmSlogan,
        						 ParserHelper.convertOptionBoolean("normallyOpen", normallyOpen),
        						 perceivedSeverity,
        						 ParserHelper.convertIntegerAttribute("probableCause", probableCause),
        						 administrativeState);
    }
    
    /**
     * Parses data for an instance of class EcPortConnectionsData.
     * @param xmlElement XML element containing ecPort data.
     * @return EcPortConnectionsData object
     * @throws IOException
     */
    private EcPortConnectionData parseEcPortConnections(final XMLElement xmlElement) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseEcPortConnections()");
        
        String unitRef = null;
        String hubPosition = null;
        String cascadingOrder = null;
        String ecBusRef = null;
        
        final AttributesImpl attributes = xmlElement.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            // Both unitRef and ecPortId fill unitRef, so a port can be named either way. If both
            // appear, whichever comes later in attribute order wins.
            if ("unitRef".equals(attributes.getQName(a))) {
                unitRef = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
            if ("ecPortId".equals(attributes.getQName(a))) {
                unitRef = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
            if ("hubPosition".equals(attributes.getQName(a))) {
                // Values are trimmed before the empty test, so a hubPosition or cascadingOrder
                // made only of spaces counts as not set.
                hubPosition = StringHelper.emptyStringToNull(attributes.getValue(a).trim());
            }
            if ("cascadingOrder".equals(attributes.getQName(a))) {
                cascadingOrder = StringHelper.emptyStringToNull(attributes.getValue(a).trim());
            }
            // ecBusRef is read only in band 3 and is optional there.
            if (xmlVersion > 2) {
            	if ("ecBusRef".equals(attributes.getQName(a))) {
            		ecBusRef = StringHelper.emptyStringToNull(attributes.getValue(a));
            	}
            }
        }
        ParserHelper.checkMandatoryAttribute("unitRef", unitRef);
        // At least one of the two positioning attributes must be given; both together are accepted
        // and passed on.
        if (hubPosition == null && cascadingOrder == null) {
            throw new IOException("Invalid XML file, neither hubPosition nor cascadingOrder is set on EcPort.");
        }
        EcPortConnectionData portConnn;
        if (xmlVersion > 2) {
            portConnn = new EcPortConnectionData(unitRef, hubPosition, cascadingOrder,ecBusRef);
          } else {
            portConnn = new EcPortConnectionData(unitRef, hubPosition, cascadingOrder);
          }
        logger.traceReturn(THIS_CLASS, "parseEcPortConnections()");
        return portConnn;
    }
    
    /**
     * Parses data for an instance of class PlugInUnitData.
     * @param xmlPlugInUnit XML element containing plug-in unit data.
     * @return PlugInUnitData object
     * @throws IOException
     */
    private PlugInUnitData parsePlugInUnit(final XMLElement xmlPlugInUnit) throws IOException {
        logger.traceEnter(THIS_CLASS, "parsePlugInUnit()");
        String unitId = null;
        EcPortConnectionData[] ecPorts = null;
        String positionRef = null;
       
        final AttributesImpl attributes = xmlPlugInUnit.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
        	logger.traceDebug(THIS_CLASS, "parsePlugInUnit() attributes.getQName(index)=" + attributes.getQName(a));
        	logger.traceDebug(THIS_CLASS, "parsePlugInUnit() supportSystemConfigurationDefinitions.UNIT_ID=unitId");
            if ("unitId".equals(attributes.getQName(a))) {
                unitId = StringHelper.emptyStringToNull(attributes.getValue(a));
                logger.traceDebug(THIS_CLASS, "parsePlugInUnit() unitId=" + unitId);
            }
        }
        // unitId must be present and non-empty before positionRef is looked up or any child is
        // read.
        ParserHelper.checkMandatoryAttribute("unitType", unitId);

        // As in parseHwUnit, positionRef is read in a second pass only in band 3.
        if (xmlVersion > 2) {
            for (int a = 0; a < attributes.getLength(); a++) {
                if ("positionRef".equals(attributes.getQName(a))) {
                    positionRef = StringHelper.emptyStringToNull(attributes.getValue(a));
                }
            }
        }
        
        final Iterator iterator = xmlPlugInUnit.getChildren().iterator();
        final List<EcPortConnectionData> tmpEcPorts = new ArrayList<>();
        while (iterator.hasNext()) {
        	final XMLElement xmlChild = (XMLElement) iterator.next();
        	if("EcPort".equalsIgnoreCase(xmlChild.getType())){
        		tmpEcPorts.add(parseEcPortConnections(xmlChild));
        	}
        }
        // EcPort children are optional and become null when none exist; the band then decides
        // between the constructor with positionRef and the plain one.
        if(!tmpEcPorts.isEmpty()){
        	ecPorts = tmpEcPorts.toArray(new EcPortConnectionData[tmpEcPorts.size()]);
        }
        logger.traceDebug(THIS_CLASS, "parsePlugInUnit() unitId=" + unitId);
        PlugInUnitData plugInUnitData;
        if (xmlVersion > 2) {
        	plugInUnitData = new PlugInUnitData(unitId, ecPorts, positionRef);
        } else {
        	plugInUnitData = new PlugInUnitData(unitId, ecPorts);
        }
        logger.traceReturn(THIS_CLASS, "parsePlugInUnit()");
        return plugInUnitData;
    }

    /**
     * Parses data for an instance of class ExternalNodeData.
     * @param xmlExternalNode XML element containing external node data.
     * @return ExternalNodeData object
     * @throws IOException
     */
    private ExternalNodeData parseExternalNode(final XMLElement xmlExternalNode) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseExternalNode()");
        String externalNodeId = null;
        EcPortConnectionData[] ecPorts = null;
        String equipmentSupportFunctionRef = "FIRST";
        String inciConnectorRef = null;
       
        final AttributesImpl attributes = xmlExternalNode.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
        	logger.traceDebug(THIS_CLASS, "parseExternalNode() attribute: " + attributes.getQName(a) + " = " + attributes.getValue(a));
            // These attributes are read in every band. equipmentSupportFunctionRef falls back to
            // FIRST and inciConnectorRef to null, and only externalNodeId is required.
            if ("externalNodeId".equals(attributes.getQName(a))) {
                externalNodeId = StringHelper.emptyStringToNull(attributes.getValue(a));
            } else if ("equipmentSupportFunctionRef".equals(attributes.getQName(a))) {
                equipmentSupportFunctionRef = StringHelper.emptyStringToDefault(attributes.getValue(a), "FIRST");
                logger.traceDebug(THIS_CLASS, "parseExternalNode() equipmentSupportFunctionRef = " + equipmentSupportFunctionRef);
            } else if ("inciConnectorRef".equals(attributes.getQName(a))) {
                inciConnectorRef = StringHelper.emptyStringToNull(attributes.getValue(a));
                logger.traceDebug(THIS_CLASS, "parseExternalNode() inciConnectorRef = " + inciConnectorRef);
            }
        }
        ParserHelper.checkMandatoryAttribute("externalNodeId", externalNodeId);

        final Iterator iterator = xmlExternalNode.getChildren().iterator();
        final List<EcPortConnectionData> tmpEcPorts = new ArrayList<>();
        while (iterator.hasNext()) {
        	final XMLElement xmlChild = (XMLElement) iterator.next();
        	if("EcPort".equalsIgnoreCase(xmlChild.getType())){
        		tmpEcPorts.add(parseEcPortConnections(xmlChild));
        	}
        }
        if(!tmpEcPorts.isEmpty()){
        	ecPorts = tmpEcPorts.toArray(new EcPortConnectionData[tmpEcPorts.size()]);
        }
        logger.traceReturn(THIS_CLASS, "parseExternalNode()");
        return new ExternalNodeData(externalNodeId, 
        		                    ecPorts, 
        		                    equipmentSupportFunctionRef,
        		                    inciConnectorRef);
    }
         
    /**
     * Parses data for an instance of class EcBusData.
     * @param xmlEcBus XML element containing ec bus data.
     * @return EcBusData object
     * @throws IOException
     */
    private EcBusData parseEcBus(final XMLElement xmlEcBus) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseEcBus()");
        String ecBusId = null;
        String ecBusConnectorRef = null;
        String connectionType = "";
        String equipmentSupportFunctionRef = "FIRST";
        // ecBusId and ecBusConnectorRef are both required. equipmentSupportFunctionRef defaults to
        // FIRST and feeds the secondEsfPresent flag in the caller.
        final AttributesImpl attributes = xmlEcBus.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("ecBusId".equals(attributes.getQName(a))) {
                ecBusId = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
            if ("ecBusConnectorRef".equals(attributes.getQName(a))) {
                ecBusConnectorRef = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
            if ("connectionType".equals(attributes.getQName(a))) {
            	connectionType = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
            if ("equipmentSupportFunctionRef".equals(attributes.getQName(a))) {
            	equipmentSupportFunctionRef = StringHelper.emptyStringToDefault(attributes.getValue(a),"FIRST");
            }
        }
        ParserHelper.checkMandatoryAttribute("ecBusId", ecBusId);
        ParserHelper.checkMandatoryAttribute("ecBusConnectorRef", ecBusConnectorRef);
        logger.traceReturn(THIS_CLASS, "parseEcBus()");
        return new EcBusData(ecBusId,ecBusConnectorRef,connectionType,equipmentSupportFunctionRef);
    }
    
    /**
     * Parses data for an instance of class ExternalAlarmsData.
     * @param xmlExternalAlarms XML element containing external alarms data.
     * @return ExternalAlarmsData object
     * @throws IOException
     */
    private ExternalAlarmsData parseExternalAlarms(final XMLElement xmlExternalAlarms) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseExternalAlarms()");
        String unitId = null;
       
        final AttributesImpl attributes = xmlExternalAlarms.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("unitId".equals(attributes.getQName(a))) {
                unitId = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
        }
        ParserHelper.checkMandatoryAttribute("unitId", unitId);

        final Iterator iterator = xmlExternalAlarms.getChildren().iterator();
        final List<AlarmPortData> tmpAlarmPorts = new ArrayList<>();
        while (iterator.hasNext()) {
        	final XMLElement xmlChild = (XMLElement) iterator.next();
        	if("AlarmPort".equalsIgnoreCase(xmlChild.getType())){
        		tmpAlarmPorts.add(parseAlarmPort(xmlChild));
        	}
        }
        // Unlike the other helpers, this array is always built, so an ExternalAlarms element
        // without AlarmPort children gives an empty array rather than null.
        final AlarmPortData[] alarmPorts = tmpAlarmPorts.toArray(new AlarmPortData[tmpAlarmPorts.size()]);
        logger.traceReturn(THIS_CLASS, "parseExternalAlarms()");
        return new ExternalAlarmsData(unitId, alarmPorts);
    }
            
    /**
     * Parses data for an instance of class CabinetData.
     * @param xmlCabinet XML element containing cabinet data.
     * @return CabinetData object
     * @throws IOException
     */
    private CabinetData parseCabinet(final XMLElement xmlCabinet) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseCabinet()");
        String cabinetId = null;
        String climateSystem = "STANDARD";
        String climateRegulationSystem = "NOT_APPLICABLE";
        boolean smokeDetector = false;
        String userLabel = "";
        String sharedCabinetIdentifier = "";
        
        
        // Matching is case-sensitive, and the else-if chain handles each attribute under at most
        // one name; only cabinetId is required.
        final AttributesImpl attributes = xmlCabinet.getAttributes();
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("cabinetId".equals(attributes.getQName(a))) {
                cabinetId = StringHelper.emptyStringToNull(attributes.getValue(a));
            } else if ("climateSystem".equals(attributes.getQName(a))) {       
                climateSystem = StringHelper.emptyStringToNull(attributes.getValue(a));
            } else if ("climateRegulationSystem".equals(attributes.getQName(a))) {       
                climateRegulationSystem = StringHelper.emptyStringToNull(attributes.getValue(a));
            } else if ("smokeDetector".equals(attributes.getQName(a))) {       
                // Boolean.valueOf accepts true in any letter case, so TRUE and True also count,
                // and any other value gives false.
                smokeDetector = Boolean.valueOf(StringHelper.emptyStringToNull(attributes.getValue(a)));
            } else if ("userLabel".equals(attributes.getQName(a))) {
                userLabel = StringHelper.emptyStringToNull(attributes.getValue(a));
            } else if ("sharedCabinetIdentifier".equals(attributes.getQName(a))) {
                sharedCabinetIdentifier = StringHelper.emptyStringToNull(attributes.getValue(a));
            }
        }
        ParserHelper.checkMandatoryAttribute("cabinetId",	cabinetId);
        logger.traceReturn(THIS_CLASS, "parseCabinet()");
        return new CabinetData(cabinetId,
      		                   climateSystem,
        		               climateRegulationSystem,
        		               smokeDetector,
        		               userLabel,
        		               sharedCabinetIdentifier);
    }
      
    /**
     * Parses data for an instance of class ClimateSystemData.
     * @param xmlClimateSystem XML element containing climate data.
     * @return ClimateSystemData object
     * @throws IOException
     */
    private ClimateSystemData parseClimateSystem(final XMLElement xmlClimateSystem) throws IOException {
        logger.traceEnter(THIS_CLASS, "parseClimateSystem()");
        String climateControlMode = "NORMAL";
        String climateSystemId = null;
        String controlDomainRef = null;
        String parentEsf = "FIRST";
      
        final AttributesImpl attributes = xmlClimateSystem.getAttributes();
        // controlDomainRef and parentEsf are read in every band here, unlike parsePowerSystemData,
        // which reads them only in band 3. climateSystemId is the only required attribute.
        for (int a = 0; a < attributes.getLength(); a++) {
            if ("climateSystemId".equals(attributes.getQName(a))) {
            	climateSystemId = StringHelper.emptyStringToNull(attributes.getValue(a));
            }else if ("climateControlMode".equals(attributes.getQName(a))) {
            	climateControlMode = StringHelper.emptyStringToNull(attributes.getValue(a));
            } else {
                if ("controlDomainRef".equals(attributes.getQName(a))) {
                controlDomainRef = StringHelper.emptyStringToNull(attributes.getValue(a)); 
                }
                if("parentEsf".equals(attributes.getQName(a))) {
                    parentEsf = StringHelper.emptyStringToDefault(attributes.getValue(a),  "FIRST"); 
                }
            }
        }

        ParserHelper.checkMandatoryAttribute("climateSystemId", climateSystemId);
        logger.traceReturn(THIS_CLASS, "parseClimateSystem()");
        // The caller checks the returned parentEsf for SECOND when it sets secondEsfPresent.
        return new ClimateSystemData(climateSystemId,climateControlMode,controlDomainRef,parentEsf);
    }
}
