package se.elnolia.crbs.supsys.supportsystemconfiguration.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import se.elnolia.cello.managedelement.ManagedElementMo;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNotFoundException;
import se.elnolia.cello.swmanagement.ConfigurationVersionMo;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.upgradepackage.main.interfaces.UpgradePackageMo;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.xml.Parser;
import se.elnolia.crbs.omf.mao.xml.XMLElement;
import se.elnolia.crbs.supsys.supportsystemconfiguration.SupportSystemConfigurationFailedException;

/**
 * Class containing constants and methods to retrieve Cabinet Parameters
 * from File.
 * The cabinet parameters file is read from the cabinet parameters load module
 * of the current upgrade package.
 *
 */
public class CabinetParametersHelper {
    private static final String CABINET_TYPE_START_STRING_RBS = "RBS";
    private static final String CABINET_TYPE_START_STRING_POWER = "POWER";
    private static final String CABINET_TYPE_START_STRING_RACK = "RACK";
    /**
     * Number of characters taken from the start of each matched prefix. For example, "RBS" with 7
     * gives "RBS6201".
     */
    private static final int CABINET_TYPE_LENGTH_RBS = 7;
    private static final int CABINET_TYPE_LENGTH_POWER = 9;
    private static final int CABINET_TYPE_LENGTH_RACK = 4;
    private static final char SPACE_CHARACTER = ' ';
    private static final Class THIS_CLASS = CabinetParametersHelper.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    /**
     * Guards all static cached fields below. Every method that reads or parses the file holds this
     * lock.
     */
    private static Object parseLock = new Object();

    // Cached values from last parse action.
    private static String cabinetType;
    private static String climateRegulationSystem;
    private static String loadModuleFilePath; // The path part of the file location.
    private static Integer[] cabinetParametersProfileStandard;
    private static Integer[] cabinetParametersProfileExtended;
    private static int defaultNumberExternalNodes;

    public static final String CABINETPAR_CXC_CRBS = "CXC2010275/";
    public static final String XML_FILE_NAME = "RbsCabinetParametersLm.xml";
    public static final String XML_FILE_SUBPATH = "cabinet" + File.separator;
    public static final String ATTRIBUTE_CLIMATE_REGULATION_SYSTEM = "climateRegulationSystem";

    // Profile file ProfileStandard and ProfileExtended have 100 parameters.
    public static final int NO_OF_CABINET_PARAMETERS = 100;

    // Reading LDNs
    public static final String MANAGED_ELEMENT_LDN = "ManagedElement=1";
    private static final String CONFIGURATION_VERSION_LDN = "ManagedElement=1,SwManagement=1,ConfigurationVersion=1";
    public static final String CABINET_LDN = "ManagedElement=1,Equipment=1,Cabinet=1";

    /**
     * isValidProductName
     * <p>
     * Checks if the cabinet type in the product name is supported by the implementation, i.e. stored in the appropriate files within the solution.
     * 
     * @param productName
     *            the product name received from the MO
     * @param genericMaoContext
     *            needed for xml parsing
     * 
     * @return boolean - true if the cabinet type is supported
     * @throws MoAccessException
     */
    public static boolean isValidProductName(String productName, GenericMaoContext genericMaoContext) throws MoAccessException {

        logger.traceEnter(THIS_CLASS, "isValidProductName() -- productName: " + productName);
        String cabinetType = extractProductNameFromCabinetPID(productName);
        // The product name is upper-cased by extraction, and List.contains is case-sensitive, so
        // the file's type attributes must be upper case to match. "rbs 6201" becomes "RBS6201V2",
        // so the file must list that name.
        boolean result = getSupportedCabinetTypes(genericMaoContext).contains(cabinetType);
        logger.traceReturn(THIS_CLASS, "isValidProductName() -- result: " + result);

        return result;
    }

    /**
     * Removes all spaces from a string
     * 
     * @return the string without spaces
     */
    public static String removeSpaces(String s) {
        logger.traceEnter(THIS_CLASS, "removeSpaces() - text: " + s);
        StringBuffer sb = new StringBuffer();
        // Copy every character that is not a space
        for (int i = 0; i < s.length(); i++) {
            if (SPACE_CHARACTER != s.charAt(i)) {
                sb.append(s.charAt(i));
            }
        }
        String result = sb.toString();
        logger.traceReturn(THIS_CLASS, "removeSpaces() -- result: " + result);
        return result;
    }

    /**
     * supportedCabinetTypes
     * <p>
     * Returns a list of the cabinet types supported by the implementation.
     * <p>
     * It reads the supported cabinet types from the cabinet parameters xml file
     * 
     * @return the list of supported cabinet types
     * @throws MoAccessException
     */
    public static List getSupportedCabinetTypes(GenericMaoContext genericMaoContext) throws MoAccessException {
        synchronized (parseLock) {
            logger.traceEnter(THIS_CLASS, "supportedCabinetTypes()");

            // The path is resolved on every call; it is not taken from the cache.
            String fileName = getLocalLoadModuleFilePath(genericMaoContext);

            ArrayList cabinetTypes = new ArrayList();
            Parser parser = null;

            try {
                parser = createParser(fileName, genericMaoContext);
            } catch (IOException e) {
                throw new SupportSystemConfigurationFailedException("Failed to open CabinetParameters file: " + e.getMessage());
            }
            // A null list means invalid XML. A file with no elements gives an empty list and makes
            // every product name invalid.
            List cabinetParameterList = parser.getXMLelements();
            if (cabinetParameterList == null) {
                throw new SupportSystemConfigurationFailedException("Could not parse CabinetParameters file, invalid XML.");
            }
            // Go through list of configurations.
            for (Iterator cabinetConfigIterator = cabinetParameterList.iterator(); cabinetConfigIterator.hasNext();) {
                XMLElement cabinetConfig = (XMLElement) cabinetConfigIterator.next();
                String foundCabinetType = cabinetConfig.getAttributes().getValue("type");
                logger.traceDebug(THIS_CLASS, "Found cabinetType = " + foundCabinetType + " in xml-file");
                cabinetTypes.add(foundCabinetType);
            }

            logger.traceReturn(THIS_CLASS, "supportedCabinetTypes()");
            return cabinetTypes;
        }
    }

    /**
     * getCabinetParametersProfileStandard
     * <p>
     * Retrieves the values of the cabinet parameters, using the parser
     * 
     * @param cabinetType
     *            the cabinet PID, or null/empty to use the product name of the ManagedElement
     * @param climateRegulationSystem
     *            climate regulation system
     * @param genericMaoContext
     *            needed for parsing the xml file
     * @param coord
     *            the coordinator, passed to the parse method which will call the coord as well
     * 
     * @return Integer[] contains the values of the cabinet parameters
     * @throws MoAccessException
     *             is thrown when there is a problem with the MO's attribute
     */
    public static Integer[] getCabinetParametersProfileStandard(String cabinetType, String climateRegulationSystem, GenericMaoContext genericMaoContext, Coordinator coord)
            throws MoAccessException {
        synchronized (parseLock) {
            // Returns the cached array itself, so a caller changing it changes what later callers
            // receive.
            parseIfNecessary(cabinetType, climateRegulationSystem, genericMaoContext, coord);
            return cabinetParametersProfileStandard;
        }
    }

    /**
     * getCabinetParametersProfileExtended
     * <p>
     * Retrieves the values of the cabinet parameters, using the parser
     * 
     * @param cabinetType
     *            the cabinet PID, or null/empty to use the product name of the ManagedElement
     * @param climateRegulationSystem
     *            climate regulation system
     * @param genericMaoContext
     *            needed for parsing the xml file
     * @param coord
     *            the coordinator, passed to the parse method which will call the coord as well
     * 
     * @return Integer[] contains the values of the cabinet parameters
     * @throws MoAccessException
     *             is thrown when there is a problem with the MO's attribute
     */
    public static Integer[] getCabinetParametersProfileExtended(String cabinetType, String climateRegulationSystem, GenericMaoContext genericMaoContext, Coordinator coord)
            throws MoAccessException {
        synchronized (parseLock) {
            parseIfNecessary(cabinetType, climateRegulationSystem, genericMaoContext, coord);
            return cabinetParametersProfileExtended;
        }
    }

    /**
     * getDefaultNumberExternalNodes
     * <p>
     * Retrives the value of the default number of external nodes, using the parser
     * 
     * @param genericMaoContext
     *            needed for parsing the xml file
     * @param coord
     *            the coordinator, passed to the parse method which will call the coord as well
     * @return the default number of external nodes
     * @throws MoAccessException
     */
    public static int getDefaultNumberExternalNodes(GenericMaoContext genericMaoContext, Coordinator coord) throws MoAccessException {
        synchronized (parseLock) {
            // A null climate system always forces a reparse. That reparse leaves both profile
            // arrays untouched but caches a null climate system, so the next profile request
            // parses again.
            parseIfNecessary(null, null, genericMaoContext, coord);
            return defaultNumberExternalNodes;
        }
    }

    /**
     * parseIfNecessary
     * <p>
     * Parse the cabinet parameters file if either parameter requested has changed since last parse, or if no climateRegulationSystem is given.
     * If cabinetPid is null or empty, the cabinet type is taken from the product name of the ManagedElement MO. If climateRegulationSystem is
     * null, the values for ProfileStandard and ProfileExtended are not updated.
     * 
     * @param cabinetPid
     *            the cabinet PID, or null/empty
     * @param climateRegulationSystem
     *            the climate regulation system, or null
     * @param genericMaoContext
     *            the Context Interface
     * @param coord
     *            the Coordinator
     * @throws MoAccessException
     */
    private static void parseIfNecessary(String cabinetPid, String climateRegulationSystem, GenericMaoContext genericMaoContext, Coordinator coord)
            throws MoAccessException {

        if (null == genericMaoContext) {
            throw new SupportSystemConfigurationFailedException("Failed to parse CabinetParameters due to internal error (no genericMaoContext)");
        }

        String cabinetProductName = null;
        // A blank PID falls back to the ManagedElement product name with trailing L/W/G stripped.
        // That path does not upper-case the name, but maps RBS6201 to RBS6201V2 as
        // extractProductNameFromCabinetPID does.
        if (cabinetPid == null || cabinetPid.trim().equals("")) {
            // We should retrieve the Product Name from the ManagedElementMO
            cabinetProductName = filterCabinetType(getProductNameFromManagedElementMO(genericMaoContext, coord));
            if ("RBS6201".equalsIgnoreCase(cabinetProductName)) {
                cabinetProductName = "RBS6201V2";
            }
        } else {
            // It is a cabinetPid - We should extract the Product Name from the cabinetPid
            cabinetProductName = extractProductNameFromCabinetPID(cabinetPid);
        }
        String filePath = getLocalLoadModuleFilePath(genericMaoContext);

        String crs = climateRegulationSystem;

        // Reparse if any cache key is unset, or if the cabinet type (ignoring case), the file path
        // or the climate system (exact match) differs.
        if ((cabinetType == null) || (loadModuleFilePath == null) || (CabinetParametersHelper.climateRegulationSystem == null) || (crs == null)
                || (!cabinetProductName.equalsIgnoreCase(cabinetType)) || (!filePath.equals(loadModuleFilePath)) || (!crs.equals(CabinetParametersHelper.climateRegulationSystem))) {
            parseCabinetParametersFile(cabinetProductName, crs, filePath, genericMaoContext);
        }
    }

    /**
     * Reads the cabinet parameters XML file found on the node and initializes default values or raises an exception.
     * The following values are being initialized:
     * <ul>
     * <li>Cabinet Parameters Profile Standard</li>
     * <li>Cabinet Parameters Profile Extended</li>
     * <li>Default number of External Nodes</li>
     * </ul>
     *
     * Also, the cabinetType, climateRegulationSystem and loadModuleFilePath used are cached, so
     * the file is not read again for the same combination.
     *
     * @param cType
     *            Type of the cabinet
     * @param climateRegulationSystem
     *            Climate regulation system, or null
     * @param loadModuleFilePath
     *            the path of the load module
     * @param genericMaoContext
     *            Context use for accessing the defined services
     * @throws MoAccessException
     */
    private static void parseCabinetParametersFile(String cType, String climateRegulationSystem, String loadModuleFilePath, GenericMaoContext genericMaoContext)
            throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getCabinetParametersFromFile() - cabinetType: " + cType);

        Parser parser = null;

        boolean climateRegulationSystemExtendedFound = false;
        boolean climateRegulationSystemStandardFound = false;
        boolean climateRegulationSystemExternalNodesFound = false;
        String profileStandard = "";
        String profileExtended = "";
        String externalNodes = "";

        try {
            parser = createParser(loadModuleFilePath, genericMaoContext);
        } catch (IOException e) {
            throw new SupportSystemConfigurationFailedException("Failed to open CabinetParameters file: " + e.getMessage());
        }
        List cabinetParameterList = parser.getXMLelements();
        if (cabinetParameterList == null) {
            throw new SupportSystemConfigurationFailedException("Could not parse CabinetParameters file, invalid XML.");
        }
        // Go through list of configurations.
        for (Iterator cabinetConfigIterator = cabinetParameterList.iterator(); cabinetConfigIterator.hasNext();) {
            XMLElement cabinetConfig = (XMLElement) cabinetConfigIterator.next();
            String foundCabinetType = cabinetConfig.getAttributes().getValue("type");
            logger.traceDebug(THIS_CLASS, "Found cabinetType = " + foundCabinetType + " in xml-file");
            // If several elements carry this type, later ones overwrite values found in earlier
            // ones.
            if (cType.equalsIgnoreCase(foundCabinetType)) {
                logger.traceDebug(THIS_CLASS, "Found wanted cabinetType in xml-file");
                // Found correct cabinet configuration.
                // Loop though cabinet configurations.
                for (Iterator cabinetConfigurations = cabinetConfig.getChildren().iterator(); cabinetConfigurations.hasNext();) {
                    XMLElement cabinetParameter = (XMLElement) cabinetConfigurations.next();
                    logger.traceDebug(THIS_CLASS, "Found xmlParameter = " + cabinetParameter + " in xml-file");
                    // ExternalNodes is read for the cabinet whatever the climate system. Profiles
                    // come only from the climateRegulationSystem child whose value matches.
                    if (ATTRIBUTE_CLIMATE_REGULATION_SYSTEM.equalsIgnoreCase(cabinetParameter.getType())) {
                        // Found climate regulation node.
                        String foundClimateRegulationSystem = cabinetParameter.getAttributes().getValue("value");
                        String attributeType = cabinetParameter.getAttributes().getValue("type");
                        logger.traceDebug(THIS_CLASS, "Found climateRegulationSystem = " + foundClimateRegulationSystem + " (" + attributeType + ") in xml-file");
                        // With a null climate system, no profiles are collected, and the profile
                        // arrays are left as they were.
                        if ((climateRegulationSystem != null) && climateRegulationSystem.equalsIgnoreCase(foundClimateRegulationSystem)) {
                            logger.traceDebug(THIS_CLASS, "Found wanted ClimateRegulationSystem in xml-file");
                            // Found correct profiles for cabinet/climate combination.
                            for (Iterator climateRegulationIterator = cabinetParameter.getChildren().iterator(); climateRegulationIterator.hasNext();) {
                                XMLElement profile = (XMLElement) climateRegulationIterator.next();
                                if ("ProfileStandard".equalsIgnoreCase(profile.getType())) {
                                    logger.traceDebug(THIS_CLASS, "Found Standard Cabinet Parameters in xml-file");
                                    // Found Standard Profile.
                                    profileStandard = profile.getAttributes().getValue("value");
                                    climateRegulationSystemStandardFound = true;
                                } else if ("ProfileExtended".equalsIgnoreCase(profile.getType())) {
                                    logger.traceDebug(THIS_CLASS, "Found Extended Cabinet Parameters in xml-file");
                                    // Found Extended Profile.
                                    profileExtended = profile.getAttributes().getValue("value");
                                    climateRegulationSystemExtendedFound = true;
                                }
                            }
                        }

                    } else if ("ExternalNodes".equalsIgnoreCase(cabinetParameter.getType())) {
                        // Found default number of external nodes.
                        externalNodes = cabinetParameter.getAttributes().getValue("value");
                        logger.traceDebug(THIS_CLASS, "Found ExternalNodes = " + externalNodes + " in xml-file");
                        climateRegulationSystemExternalNodesFound = true;
                    }

                }
            }
        }

        // Check if profiles were found.
        if (climateRegulationSystem != null) {
            // With a climate system given, at least one profile is required. If only one is
            // present, it is used for both arrays.
            if (climateRegulationSystemStandardFound == false && climateRegulationSystemExtendedFound == false) {
                throw new SupportSystemConfigurationFailedException("Cabinet type: " + cType + " with Climate Regulation System: " + climateRegulationSystem
                        + " is not supported!");
            }
            // If we find only one of the profiles, we use that one for both.
            if (climateRegulationSystemStandardFound) {
                cabinetParametersProfileStandard = commaSeparatedValueStringToCabinetParameters(profileStandard);
            } else {
                cabinetParametersProfileStandard = commaSeparatedValueStringToCabinetParameters(profileExtended);
            }
            if (climateRegulationSystemExtendedFound) {
                cabinetParametersProfileExtended = commaSeparatedValueStringToCabinetParameters(profileExtended);
            } else {
                cabinetParametersProfileExtended = commaSeparatedValueStringToCabinetParameters(profileStandard);
            }
        }

        // A missing ExternalNodes element gives 0. A non-numeric value fails the whole parse,
        // after the profile arrays have already been replaced, so the cached cabinet type is
        // cleared and the next request parses again.
        if (climateRegulationSystemExternalNodesFound) {
            try {
                defaultNumberExternalNodes = Integer.parseInt(externalNodes);
            } catch (NumberFormatException e) {
                cabinetType = null;
                throw new SupportSystemConfigurationFailedException("Cabinet type: " + cType + " has invalid value for default number of ExternalNode's!");
            }
        } else {
            defaultNumberExternalNodes = 0;
        }

        // Cache values.
        cabinetType = cType;
        CabinetParametersHelper.climateRegulationSystem = climateRegulationSystem;
        CabinetParametersHelper.loadModuleFilePath = loadModuleFilePath;
    }

    /**
     * getProductNameFromManagedElementMO
     * <p>
     * Retrieves the product name from the managed element MO
     * 
     * @param genericMaoContext
     * @param coord
     * @return "productName"
     * @throws MoAccessException
     */
    public static String getProductNameFromManagedElementMO(GenericMaoContext genericMaoContext, Coordinator coord) throws MoAccessException {
        // Retrieving the managed element MO
        ManagedElementMo managedElementMo = (ManagedElementMo) genericMaoContext.getMoRepositoryWrapper().lookup(MANAGED_ELEMENT_LDN);

        if (null == managedElementMo) {
            throw new SupportSystemConfigurationFailedException("Can't find " + MANAGED_ELEMENT_LDN);
        }

        // Get the product type
        return managedElementMo.getProductName(coord);
    }

    /**
     * filterCabinetType
     * <p>
     * Filter the CabinetType string from spaces and trailing characters L, W, G. These characters are removed from the end repeatedly
     * until the string ends with another character.
     * 
     * @param cabinetType
     *            the cabinetType to be filtered
     * @return "filteredCabinetType"
     */
    private static String filterCabinetType(String cabinetType) {
        // Stripping repeats through recursion, e.g. "RBS6201 LW" -> "RBS6201LW" -> "RBS6201L" ->
        // "RBS6201". Only upper-case L, W and G are stripped.
        String cabinetTypeFiltered = removeSpaces(cabinetType);
        if ((cabinetTypeFiltered != null) && (cabinetTypeFiltered.endsWith("L") || cabinetTypeFiltered.endsWith("W") || cabinetTypeFiltered.endsWith("G"))) {
            cabinetTypeFiltered = filterCabinetType(cabinetTypeFiltered.substring(0, cabinetTypeFiltered.length() - 1));
        }
        return cabinetTypeFiltered;
    }

    /**
     * extractProductNameFromCabinetPID
     * <p>
     * Removes whitespaces from string and tries to extract a valid cabinet type by checking whether the string contains a substring matching
     * a valid style cabinet type.
     * 
     * @param cabinetPID
     *            A valid replaceableUnitId
     * @return The cabinet type, or an empty string if none is found
     */
    public static String extractProductNameFromCabinetPID(String cabinetPID) {
        logger.traceEnter(THIS_CLASS, "extractProductNameFromCabinetPID() -- productName: " + cabinetPID);

        String cleanedString = removeSpaces(cabinetPID.toUpperCase());
        String tmpProductName = "";

        // RBS wins over POWER, and POWER over RACK, wherever each appears. A prefix counts only if
        // enough characters follow it; otherwise the next prefix is tried, and "" is returned when
        // none fits.
        int firstIndexRBSRack = cleanedString.indexOf(CABINET_TYPE_START_STRING_RBS);
        int firstIndexPwrDistrRack = cleanedString.indexOf(CABINET_TYPE_START_STRING_POWER);
        int firstIndexRack = cleanedString.indexOf(CABINET_TYPE_START_STRING_RACK);

        // Example: "rbs 6201/2" -> "RBS6201/2" -> the first 7 characters from "RBS" give
        // "RBS6201", which is then mapped below.
        if ((firstIndexRBSRack >= 0) && (cleanedString.length() >= (firstIndexRBSRack + CABINET_TYPE_LENGTH_RBS))) {
            tmpProductName = cleanedString.substring(firstIndexRBSRack, firstIndexRBSRack + CABINET_TYPE_LENGTH_RBS);
        } else if ((firstIndexPwrDistrRack >= 0) && (cleanedString.length() >= (firstIndexPwrDistrRack + CABINET_TYPE_LENGTH_POWER))) {
            tmpProductName = cleanedString.substring(firstIndexPwrDistrRack, firstIndexPwrDistrRack + CABINET_TYPE_LENGTH_POWER);
        } else if ((firstIndexRack >= 0) && (cleanedString.length() >= (firstIndexRack + CABINET_TYPE_LENGTH_RACK))) {
            tmpProductName = cleanedString.substring(firstIndexRack, firstIndexRack + CABINET_TYPE_LENGTH_RACK);
        }

        // Add special implementation for RBS6201
        if ("RBS6201".equals(tmpProductName)) {
            logger.traceGeneral(THIS_CLASS, "Changing RBS6201 to RBS6201V2");
            tmpProductName = "RBS6201V2";
        }

        logger.traceReturn(THIS_CLASS, "extractProductNameFromCabinetPID()");

        return tmpProductName;
    }

    /**
     * getFilePathFromLoadModuleMo
     * <p>
     * Retrieves the file path of the cabinet parameters load module in the current upgrade package
     * 
     * @param genericMaoContext
     *            The Context Interface
     * @return The file path read from the loadmodule MO
     * @throws MoAccessException
     */
    private static String getFilePathFromLoadModuleMo(GenericMaoContext genericMaoContext) throws MoAccessException {
        logger.traceEnter(THIS_CLASS, "getFilePathFromLoadModuleMo()");

        String path = null;

        // Get MO: ManagedElement=1,SwManagement=1,ConfigurationVersion=1
        ConfigurationVersionMo configVersionMo = (ConfigurationVersionMo) genericMaoContext.getMoRepositoryWrapper().lookup(CONFIGURATION_VERSION_LDN);

        // Retrieve upgrade package.
        UpgradePackageMo upgradePackage = (UpgradePackageMo) configVersionMo.getCurrentUpgradePackage(null);

        ManagedObject modules[] = upgradePackage.getLoadModuleList(null);

        for (int i = 0; i < modules.length; i++) {
            ManagedObject loadmodule = modules[i];

            // The first load module whose RDN contains the CXC string is used. If none matches,
            // MoNotFoundException is thrown rather than returning null.
            if (loadmodule.getRelativeDistinguishedName().indexOf(CABINETPAR_CXC_CRBS) > -1) {
                // Load module found, read the path
                path = ((LoadModuleMo) loadmodule).getLoadModuleFilePath(null);
                logger.traceDebug(THIS_CLASS, "Read local path from Loadmodule " + loadmodule.getLocalDistinguishedName());
                break;
            }
        }

        if (path == null) {
            throw new MoNotFoundException("Loadmodule " + CABINETPAR_CXC_CRBS + " is missing in current upgrade package: "
                    + upgradePackage.getRelativeDistinguishedName() + ". Unable to set cabinet parameters.");
        }
        logger.traceReturn(THIS_CLASS, "getFilePathFromLoadModuleMo() = '" + path + "'");
        return path;
    }

    /**
     * commaSeparatedValueStringToCabinetParameters
     * <p>
     * Translate ','-separated list of numbers to an Integer[]. Any value not filled is set to the value 0.
     * 
     * @param csv
     *            string - of ','-separated numbers
     * @return Integer[] - array of parsed values
     */
    private static Integer[] commaSeparatedValueStringToCabinetParameters(String csv) {
        logger.traceEnter(THIS_CLASS, "commaSeparatedValueStringToCabinetParameters()");

        StringTokenizer st = new StringTokenizer(csv, ",");
        Integer[] cabinetParameters = new Integer[NO_OF_CABINET_PARAMETERS];
        int noOfParameters = 0;
        // StringTokenizer skips empty tokens, so "5, 7,,9" gives 5, 7, 9 followed by 97 zeros. A
        // non-numeric token throws NumberFormatException, which is not wrapped.
        while (st.hasMoreTokens() && (noOfParameters < NO_OF_CABINET_PARAMETERS)) {
            cabinetParameters[noOfParameters++] = Integer.valueOf(st.nextToken().trim());
        }

        if (noOfParameters < NO_OF_CABINET_PARAMETERS) {
            Integer zeroToFill = Integer.valueOf("0");
            for (int i = noOfParameters; i < NO_OF_CABINET_PARAMETERS; i++) {
                cabinetParameters[i] = zeroToFill;
            }
        }

        logger.traceReturn(THIS_CLASS, "commaSeparatedValueStringToCabinetParameters()");

        return cabinetParameters;
    }

    /**
     * createParser
     * <p>
     * Create a parser for the cabinet parameters XML file
     * 
     * @param parsedFilePath
     *            the load module file path, either a directory or ending with the file name
     * @param genericMaoContext
     *            the Context Interface
     * @return parser
     * @throws IOException
     * @throws MoAccessException
     */
    private static Parser createParser(String parsedFilePath, GenericMaoContext genericMaoContext) throws IOException, MoAccessException {
        logger.traceEnter(THIS_CLASS, "createParser()");
        String path = null;
        // "/x/RbsCabinetParametersLm.xml" gives "/x/". "/x/" gives "/x/cabinet/", and "/x" gives
        // "/x/cabinet/". The cabinet subdirectory is added only when the path does not already
        // name the file.
        if (parsedFilePath == null) {
            throw new IOException("File " + XML_FILE_NAME + " could not be found on node.");
        } else if (parsedFilePath.endsWith(XML_FILE_NAME)) {
            path = parsedFilePath.substring(0, parsedFilePath.length() - XML_FILE_NAME.length());
        } else if (parsedFilePath.endsWith(File.separator)) {
            path = parsedFilePath + XML_FILE_SUBPATH;
        } else {
            path = parsedFilePath + File.separator + XML_FILE_SUBPATH;
        }
        logger.traceReturn(THIS_CLASS, "createParser() - path: " + path + ", file: " + XML_FILE_NAME);
        return genericMaoContext.getParserFactory().createParser(XML_FILE_NAME, path);
    }

    /**
     * getLocalLoadModuleFilePath
     * <p>
     * Get the local path to the location of the loadmodule of the current software node.
     * 
     * @param genericMaoContext
     *            the Context Interface
     * @return local path to loadmodule
     * @throws MoAccessException
     */
    private static String getLocalLoadModuleFilePath(GenericMaoContext genericMaoContext) throws MoAccessException {

        String path = "";

        // With the UNIT_TEST system property set to true, the file is read from the user's home
        // directory and no MO is read.
        if ("TRUE".equalsIgnoreCase(System.getProperty("UNIT_TEST"))) {
            path = System.getProperty("user.home");
        } else {
            path = getFilePathFromLoadModuleMo(genericMaoContext);
        }

        return path;
    }
}
