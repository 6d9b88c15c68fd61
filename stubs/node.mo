# Stand-in data for the host MO framework (not the real product): the base node that other applications would have
# made, plus the two system-created MOs of this application (through their MAO factories).
# Run: mvn -q compile exec:java -Dexec.args=stubs/node.mo   (paths are relative to the project root)

create ManagedElement=1 productName="RBS 6201" logicalName=node1
create ManagedElement=1,ManagedElementData=1 autoConfigurationAllowed=true
create ManagedElement=1,NodeManagementFunction=1

# Equipment: DU 1 and 2 (their full DNs contain "Slot=1,"), a radio unit with a device group, and an XMU
create ManagedElement=1,Equipment=1
create ManagedElement=1,Equipment=1,Subrack=1
create ManagedElement=1,Equipment=1,Subrack=1,Slot=1
create ManagedElement=1,Equipment=1,Subrack=1,Slot=1,PlugInUnit=1
create ManagedElement=1,Equipment=1,Subrack=2
create ManagedElement=1,Equipment=1,Subrack=2,Slot=1
create ManagedElement=1,Equipment=1,Subrack=2,Slot=1,PlugInUnit=2
create ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1
create ManagedElement=1,Equipment=1,AuxPlugInUnit=RRU-1,DeviceGroup=1
create ManagedElement=1,Equipment=1,AuxPlugInUnit=XMU-1

# Software: the PiuTypes of the support system units (moConfiguration: the children each HwUnit gets),
# and the upgrade package whose load module holds the cabinet parameters file
create ManagedElement=1,SwManagement=1
create ManagedElement=1,SwManagement=1,PiuType=PSU productData={productName=PSU} moConfiguration=[{spSubParentLDN=,moTypeName=EnergyMeter,identity=1}]
create ManagedElement=1,SwManagement=1,PiuType=PDU productData={productName=PDU} moConfiguration=[{spSubParentLDN=,moTypeName=EFuse,identity=1},{spSubParentLDN=,moTypeName=EFuse,identity=2},{spSubParentLDN=,moTypeName=EFuse,identity=3},{spSubParentLDN=,moTypeName=EFuse,identity=4},{spSubParentLDN=,moTypeName=EFuse,identity=5},{spSubParentLDN=,moTypeName=EFuse,identity=6},{spSubParentLDN=,moTypeName=EFuse,identity=7},{spSubParentLDN=,moTypeName=EFuse,identity=8},{spSubParentLDN=,moTypeName=EFuse,identity=9},{spSubParentLDN=,moTypeName=EFuse,identity=10},{spSubParentLDN=,moTypeName=EFuse,identity=11},{spSubParentLDN=,moTypeName=EFuse,identity=12},{spSubParentLDN=,moTypeName=EFuse,identity=13},{spSubParentLDN=,moTypeName=EFuse,identity=14},{spSubParentLDN=,moTypeName=EFuse,identity=15},{spSubParentLDN=,moTypeName=EFuse,identity=16}]
create ManagedElement=1,SwManagement=1,PiuType=BFU productData={productName=BFU} moConfiguration=[{spSubParentLDN=,moTypeName=BatteryUnit,identity=1}]
create ManagedElement=1,SwManagement=1,PiuType=BPA productData={productName=BPA}
create ManagedElement=1,SwManagement=1,PiuType=SUP productData={productName=SUP}
create ManagedElement=1,SwManagement=1,PiuType=SAU productData={productName=SAU}
create ManagedElement=1,SwManagement=1,PiuType=SCU productData={productName=SCU}
create ManagedElement=1,SwManagement=1,PiuType=EMU productData={productName=EMU} moConfiguration=[{spSubParentLDN=,moTypeName=EnergyMeter,identity=1}]
create ManagedElement=1,SwManagement=1,PiuType=CLU productData={productName=CLU}
create ManagedElement=1,SwManagement=1,LoadModule=CXC2010275/1_R1A loadModuleFilePath=src/main/resources/cabinet/RbsCabinetParametersLm.xml
create ManagedElement=1,SwManagement=1,UpgradePackage=1 loadModuleList=[@ManagedElement=1,SwManagement=1,LoadModule=CXC2010275/1_R1A]
create ManagedElement=1,SwManagement=1,ConfigurationVersion=1 currentUpgradePackage=@ManagedElement=1,SwManagement=1,UpgradePackage=1

# Created by the system on a real node: through the MAO factories of this application
create ManagedElement=1,EquipmentSupportFunction=1 supportSystemControl=true
create ManagedElement=1,SupportSystemConfiguration=1
