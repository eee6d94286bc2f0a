package com.st.ipmodeconfigmanager.engine;

import com.st.components.pdscmanager.xml.PdscPackages;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.ipmodeconfigmanager.xml.MxPackages;
import com.st.ipmodeconfigmanager.xmlManager.XmlManager;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.IpModeCondition;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds the in-memory view of the mode and config XML (modes, reference parameters and files) and
 * reports edits to listeners as property change events.
 */
public class Engine implements IEngine
{

	/**
	 * log for the class
	 */
	static final Logger LOG = Logger.getLogger( Engine.class.getName() );

	private XmlManager xmlManager;
	private Factory factory;
	private PropertyChangeSupport propertychangesupport;

	private List<RefMode> refModesList;
	private List<RefParameter> refParametersList;
	private List<File> filesList;
	private String pdscFilePath;

	/**
	 * The constructor
	 * 
	 * @param xmlManager
	 *            xml manager
	 */
	public Engine( XmlManager xmlManager )
	{
		this.xmlManager = xmlManager;
		refModesList = new ArrayList<>( );
		refParametersList = new ArrayList<>( );
		filesList = new ArrayList<>( );
		propertychangesupport = new PropertyChangeSupport( this );
	}

	/**
	 * This constructor leaves the xml manager null, so any method that reads the XML fails until
	 * it is set.
	 */
	public Engine( )
	{
		refModesList = new ArrayList<>( );
		refParametersList = new ArrayList<>( );
		filesList = new ArrayList<>( );
		propertychangesupport = new PropertyChangeSupport( this );
	}

	/**
	 * Gets XML manager.
	 * 
	 * @return xml manager
	 */
	public XmlManager getXmlManager( )
	{
		return xmlManager;
	}

	/**
	 * Sets new xml manager.
	 * 
	 * @param xmlmanager
	 *            new xml manager
	 */
	public void setXmlManager( XmlManager xmlmanager )
	{
		this.xmlManager = xmlmanager;
	}

	/**
	 * Gets factory.
	 * 
	 * @return factory
	 */
	public Factory getFactory( )
	{
		return factory;
	}

	/**
	 * Sets new factory.
	 * 
	 * @param factory
	 *            new factory
	 */
	public void setFactory( Factory factory )
	{
		this.factory = factory;
	}

	/**
	 * Gets ref modes list.
	 * 
	 * @return ref modes list
	 */
	public List<RefMode> getRefModesList( )
	{
		return refModesList;
	}

	/**
	 * Sets new ref modes list.
	 * 
	 * @param reflist
	 *            new ref modes list
	 */
	public void setRefModesList( List<RefMode> reflist )
	{
		this.refModesList = reflist;
	}

	/**
	 * Gets ref parameters list.
	 * 
	 * @return ref parameters list
	 */
	public List<RefParameter> getRefParametersList( )
	{
		return refParametersList;
	}

	/**
	 * Sets new ref parameters list.
	 * 
	 * @param refparameterslist
	 *            new ref parameters list
	 */
	public void setRefParametersList( List<RefParameter> refparameterslist )
	{
		this.refParametersList = refparameterslist;
	}

	/**
	 * Gets files list.
	 * 
	 * @return files list
	 */
	public List<File> getFileList( )
	{
		return filesList;
	}

	/**
	 * Replaces the content of the files list.
	 * 
	 * @param fileList
	 *            new files
	 */
	public void setFilelist( List<File> fileList )
	{
		// Clears and refills the existing list instead of replacing it, so a caller holding the
		// list from getFileList sees the new content.
		this.filesList.clear( );
		this.filesList.addAll( fileList );
	}

	/**
	 * Gets list of modes names.
	 * 
	 * @return list of modes names
	 */
	public List<String> getModesNames( )
	{
		List<String> namelist = new ArrayList<>( );
		for ( RefMode mode : getRefModesList( ) )
		{
			namelist.add( mode.getName( ) );
		}
		return namelist;
	}

	/**
	 * Gets list of parameters names.
	 * 
	 * @param modename
	 *            mode name
	 * @return parameters names
	 */
	public List<String> getParametersNames( String modename )
	{
		List<String> namelist = new ArrayList<>( );
		for ( RefMode mode : getRefModesList( ) )
		{
			// Every mode with this name contributes its parameters, so duplicate mode names
			// produce a merged list. The call throws if modename is null.
			if ( modename.equals( mode.getName( ) ) )
			{
				for ( Parameter parameter : mode.getParameters( ) )
				{
					namelist.add( parameter.getName( ) );
				}
			}
		}
		return namelist;
	}

	/**
	 * Gets list of refparameters names.
	 * 
	 * @return refparameters names
	 */
	public List<String> getRefParametersNames( )
	{
		List<String> namelist = new ArrayList<>( );
		for ( RefParameter refparameter : getRefParametersList( ) )
		{
			namelist.add( refparameter.getName( ) );
		}
		return namelist;
	}

	/**
	 * Gets list of files names.
	 * 
	 * @return files names
	 */
	public List<String> getFilesNames( )
	{
		List<String> namelist = new ArrayList<>( );
		for ( File file : getFileList( ) )
		{
			namelist.add( file.getName( ) );
		}
		return namelist;
	}

	/**
	 * Gets file.
	 * 
	 * @param name
	 *            name
	 * @return file
	 */
	public File getFile( String name )
	{
		for ( File file : filesList )
		{
			if ( file.getName( ).equals( name ) )
			{
				return file;
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param ipmodespath
	 *            ip modes path
	 * @param ipconfigspath
	 *            ip configs path
	 */
	public void openXmlFiles( String ipmodespath, String ipconfigspath )
	{
		xmlManager.setPath( ipmodespath, "ipmode" );
		xmlManager.setPath( ipconfigspath, "ipconfig" );

		factory = new Factory( this );
		factory.createFile( );
		factory.createRefModes( );
	}

	/**
	 * Get refParameter from name
	 * 
	 * @param name
	 *            name
	 * @return RefParameter
	 */
	public RefParameter getRefParameter( String name )
	{

		for ( RefParameter refp : getRefParametersList( ) )
		{
			if ( refp.getName( ).equals( name ) )
			{
				return refp;
			}
		}
		return null;
	}

	/**
	 * Get RefParameter with comment
	 * 
	 * @param comment
	 *            comment
	 * @return RefParameter
	 */
	public RefParameter getRefParameterWithComment( String comment )
	{
		for ( RefParameter refp : getRefParametersList( ) )
		{
			// Throws if a reference parameter has a null comment, because equals is called on the
			// stored comment and not on the argument.
			if ( refp.getComment( ).equals( comment ) )
			{
				return refp;
			}
		}
		return null;
	}

	/**
	 * Get refmode from name
	 * 
	 * @param name
	 *            name
	 * @return refMode
	 */
	public RefMode getRefMode( String name )
	{

		for ( RefMode ref : refModesList )
		{
			if ( ref.getName( ).equals( name ) )
			{
				return ref;
			}
		}
		return null;
	}

	/**
	 * Get File from filename
	 * 
	 * @param name
	 *            name
	 * @return File
	 */
	public File getConfigFile( String name )
	{
		for ( File cfile : filesList )
		{
			if ( cfile.getName( ).equals( name ) )
			{
				return cfile;
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param path
	 *            path
	 */
	public void openPack( String path )
	{
		String ipModesPath = null;
		String ipConfigsPath = null;
		String pdscPath = null;

		java.io.File folder = new java.io.File( path );

		// listFiles returns null when the path is not a readable directory: it is then opened as
		// an empty one.
		java.io.File[] folderFiles = folder.listFiles( );
		if ( folderFiles == null )
		{
			LOG.error( "Cannot read the folder " + path );
			folderFiles = new java.io.File[0];
		}
		for ( java.io.File file : folderFiles )
		{

			if ( file.isDirectory( ) && file.getName( ).equals( "STM32CubeMX" ) )
			{
				for ( java.io.File f : file.listFiles( ) )
				{
					// Matching uses contains, so the last matching entry in listing order wins
					// when several files carry the same suffix.
					if ( f.getName( ).contains( "Modes.xml" ) )
					{
						ipModesPath = f.getAbsolutePath( );
					}
					else if ( f.getName( ).contains( "Configs.xml" ) )
					{
						ipConfigsPath = f.getAbsolutePath( );
					}
				}

			}
			else if ( file.getName( ).contains( ".pdsc" ) )
			{
				pdscPath = file.getAbsolutePath( );

			}
		}
		// A pack without a pdsc file leaves no path from a previous open.
		this.pdscFilePath = pdscPath;

		// Paths that were not found are passed on as null.
		this.getXmlManager( ).setPath( ipModesPath, "ipmode" );
		this.getXmlManager( ).setPath( ipConfigsPath, "ipconfig" );
		this.getXmlManager( ).setPath( pdscPath, "pdsc" );

		// The lists are cleared before the factory rebuilds them. The factory replaces
		// refModesList and refParametersList, but only refills filesList in place.
		filesList.clear( );
		refModesList.clear( );
		refParametersList.clear( );

		// createFile must run before createRefModes, because it fills the file and reference
		// parameter lists that later lookups depend on.
		this.factory = new Factory( this );
		this.factory.createFile( );
		this.factory.createRefModes( );

		// Old and new values are both null. PropertyChangeSupport still delivers the event because
		// equal values are suppressed only when they are non-null.
		propertychangesupport.firePropertyChange( "opennewxmlevents", null, null );
	}

	/**
	 * Save Parameter in RefModel
	 * 
	 * @param refModeName
	 *            refMode name
	 * @param parameter
	 *            parameter
	 * @param refConfigFileName
	 *            refconfigfile name
	 * @param oldName
	 *            old name
	 */
	public void saveParameter( String refModeName, Parameter parameter, String refConfigFileName, String oldName )
	{

		// The old entry is removed first, so a renamed parameter does not stay in the mode under
		// its previous name.
		this.getXmlManager( ).removeParameter( refModeName, oldName );
		this.getXmlManager( ).addParameter( refModeName, parameter, refConfigFileName );
	}

	/**
	 * Save refParameter in RefModel
	 * 
	 * @param refparameter
	 *            refparameter
	 * @param modename
	 *            mode name
	 * @param refConfigFileName
	 *            refconfigfile name
	 */
	public void saveRefParameter( RefParameter refparameter, String modename, String refConfigFileName )
	{

		// The XML receives a new RefParameter built from the argument, while the argument itself
		// is used to build the mode parameter.
		this.getXmlManager( ).addRefParameter( new RefParameter( refparameter, true ), refConfigFileName );

		this.getXmlManager( ).addParameter( modename, refparameter.createParameter( ), refConfigFileName );

		for ( RefMode mode : getRefModesList( ) )
		{
			if ( mode.getName( ).equals( modename ) )
			{

				this.propertychangesupport.firePropertyChange( "refmodeparameterschangeevents", mode.getName( ), mode );
			}

		}

		propertychangesupport.firePropertyChange( "refparameterchangeevent", null, refparameter.getName( ) );

	}

	/**
	 * Delete parameter in RefModel
	 * 
	 * @param parameter
	 *            parameter
	 * @param modeName
	 *            mode name
	 */
	public void deleteParameter( String parameter, String modeName )
	{
		List<Parameter> list = new ArrayList<>( );
		// Removes only the first reference parameter with this name. If none matches, removing
		// null leaves the list unchanged.
		this.getRefParametersList( ).remove( this.getRefParameter( parameter ) );
		this.propertychangesupport.firePropertyChange( "refparameterchangeevent", parameter, null );

		// Throws if no mode has this name.
		RefMode rf = this.getRefMode( modeName );

		// Iterates over a copy because matching parameters are removed from the mode's own list
		// inside the loop.
		list.addAll( rf.getParameters( ) );
		for ( Parameter pa : list )
		{
			if ( pa.getName( ).equals( parameter ) )
			{
				rf.getParameters( ).remove( pa );
				// Fires once for each removed parameter with this name.
				this.propertychangesupport.firePropertyChange( "refmodeparameterschangeevents", rf.getName( ), rf );
			}
		}

		this.getXmlManager( ).removeRefParameter( parameter );
	}

	/**
	 * Delete refparameter in RefModel
	 * 
	 * @param refParameter
	 *            refparameter
	 * @param modeName
	 *            mode name
	 */
	public void deleteRefParameter( RefParameter refParameter, String modeName )
	{
		List<Parameter> list = new ArrayList<>( );
		// Matches by comment instead of name, because several reference parameters can share a
		// name.
		this.getRefParametersList( ).remove( this.getRefParameterWithComment( refParameter.getComment( ) ) );
		this.propertychangesupport.firePropertyChange( "refparameterchangeevent", refParameter.getName( ), null );

		RefMode rf = this.getRefMode( modeName );

		list.addAll( rf.getParameters( ) );
		for ( Parameter pa : list )
		{

			// A copy is needed because the inner loop removes entries from the lists of every
			// parameter of the mode, including the list being scanned.
			List<RefParameter> copyRefParameterList = new ArrayList<>( );
			copyRefParameterList.addAll( pa.getRefParameterList( ) );
			for ( RefParameter refParameter1 : copyRefParameterList )
			{
				if ( refParameter1.getComment( ).equals( refParameter.getComment( ) ) )
				{
					for ( Parameter parameter : rf.getParameters( ) )
					{
						// Removes the match from every parameter of the mode, not only from the
						// parameter where it was found.
						parameter.getRefParameterList( ).remove( refParameter1 );
					}

					this.propertychangesupport.firePropertyChange( "refmodeparameterschangeevents", rf.getName( ), rf );
				}
			}
		}

		this.getXmlManager( ).removeRefParameterWithComment( refParameter.getComment( ) );
	}

	/**
	 * Save RefMode
	 * 
	 * @param modename
	 *            mode name
	 * @param refmode
	 *            refmode
	 */
	public void saveRefMode( String modename, RefMode refmode )
	{

		for ( RefMode ref : refModesList )
		{
			if ( ref.getName( ).equals( modename ) )
			{
				refModesList.set( refModesList.indexOf( ref ), refmode );
			}
		}

		this.propertychangesupport.firePropertyChange( "refmodeparameterschangeevents", modename, refmode );
	}

	/**
	 * Save File
	 *
	 * @param filename
	 *            filename
	 * @param file
	 *            file
	 */
	public void saveFile( String filename, File file )
	{

		for ( File f : filesList )
		{
			if ( f.getName( ).equals( filename ) )
			{
				filesList.set( filesList.indexOf( f ), file );
			}
		}

		RefConfigFile refconfigfile = this.getXmlManager( ).getFile( filename );

		refconfigfile = file.modifyRefConfigFile( refconfigfile );
		this.getXmlManager( ).modifyTemplate( filename, refconfigfile );

		this.propertychangesupport.firePropertyChange( "fileschangeevents", filename, file.getName( ) );
	}

	/**
	 * Add propertychangelistener
	 * 
	 * @param listener
	 *            listener
	 */

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertychangesupport.addPropertyChangeListener( listener );
	}

	/**
	 * Remove propertychangelistener
	 * 
	 * @param listener
	 *            listener
	 */
	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertychangesupport.removePropertyChangeListener( listener );
	}

	/**
	 * Get pdsc file path
	 * 
	 * @return pdscFilePath
	 */
	public String getPdscFilePath( )
	{
		return pdscFilePath;
	}

	/**
	 * {@inheritDoc}
	 */
	public void save( )
	{
		this.getXmlManager( ).save( );
	}

	/**
	 * Generate mode configuration files
	 *
	 * @param projectDirectory
	 *            project directory
	 * @return mode configuration files list
	 */
	public List<RefMode> generateModeConfigFiles( String projectDirectory )
	{

		ConditionMgr conditionMgr;
		TaxonomyMgr taxonomyManager;
		conditionMgr = new ConditionMgr( );
		taxonomyManager = new TaxonomyMgr( );

		PdscPackages pdscPackages = this.getXmlManager( ).getPdscPackages( );

		// Backslashes are turned into forward slashes, so on Windows "C:\p" becomes
		// "C:/p/STM32CubeMX/".
		String sRelativeRepoName = projectDirectory + java.io.File.separator + "STM32CubeMX"
				+ java.io.File.separator;
		sRelativeRepoName = sRelativeRepoName.replace( "\\", "/" );
		String packVendor = pdscPackages.getPackVendor( );
		String packName = pdscPackages.getPackName( );
		String packVersion = pdscPackages.getLatestReleaseVersion( );
		List<Condition> pdscConditionList = pdscPackages.getConditionList( );
		List<Component> pdscComponentList = pdscPackages.getComponentList( true );
		List<Description> pdscTaxonomyDescriptionList = pdscPackages.getTaxonomyDescriptionList( );
		conditionMgr.initLists( pdscConditionList );
		taxonomyManager.initLists( pdscTaxonomyDescriptionList );

		// For vendor V, pack P and version 1.0.0 the name is "V.P.1.0.0_Modes.xml". openPack later
		// finds it through the "Modes.xml" suffix.
		String ipModesFileName = packVendor + "." + packName + "." + packVersion + "_Modes" + ".xml";
		String ipConfigsFileName = packVendor + "." + packName + "." + packVersion + "_Configs" + ".xml";

		MxPackages clMxPackages = new MxPackages( packVendor, packName, packVersion, conditionMgr, taxonomyManager,
				"Packs" );

		clMxPackages.setIpConfigsFileName( sRelativeRepoName + ipConfigsFileName );
		clMxPackages.setIpModesFileName( sRelativeRepoName + ipModesFileName );

		clMxPackages.getIPConfigFileManage( ).setCodeTemplateList( xmlManager.getIpconfigmanager( ).getCodeTemplateList( ) );

		for ( Component component : pdscComponentList )
		{
			clMxPackages.addComponent( component );
		}

		// Reference conditions are generated before configs and modes, which presumably rely on
		// them.
		clMxPackages.generateReferenceCondition( );
		clMxPackages.generateIpConfigs( );
		clMxPackages.generateIpModes( );

		// Reloads the generated files from disk, so the returned list reflects what was written
		// and not the in-memory generator state.
		openPack( projectDirectory );
		return getRefModesList();
	}

	/**
	 * Open pdsc and config files for modes
	 *
	 * @param projectDirectory
	 *            project directory
	 * @return true if every parameter has a refparameter
	 */
	public boolean openProject( String projectDirectory )
	{
		this.openPack( projectDirectory );

		if ( getPdscFilePath( ) != null )
		{

			// Sets again the pdsc path that openPack has already set, from the same field.
			this.xmlManager.setPath( getPdscFilePath( ), "pdsc" );
			return createRefParameterListForParameters( );

		}

		return false;
	}

	/**
	 * create refParameterlist for Parameters
	 * and check if a parameter doesn't have a refparameter
	 * 
	 */
	private boolean createRefParameterListForParameters( )
	{
		// Groups the reference parameters by name, because one name can appear once for each
		// config file argument.
		Map<String, List<RefParameter>> refParametersMap = new HashMap<>( );
		// create the map for quick access of refparameter
		for ( RefParameter refParameter : this.refParametersList )
		{
			if ( refParametersMap.containsKey( refParameter.getName( ) ) )
			{
				refParametersMap.get( refParameter.getName( ) ).add( refParameter );
			}
			else
			{
				List<RefParameter> refParamList = new ArrayList<>( );
				refParamList.add( refParameter );
				refParametersMap.put( refParameter.getName( ), refParamList );
			}
		}
		// clean the refparameter map
		for ( Map.Entry<String, List<RefParameter>> refParamListEntry : refParametersMap.entrySet( ) )
		{
			// Duplicates within a name are dropped by id, and the first occurrence is kept. The
			// resulting order follows HashMap iteration, not the source order.
			Map<String, RefParameter> refParametersCleanMap = new HashMap<>( );

			List<RefParameter> refParametersCleanList = new ArrayList<>( );
			for ( RefParameter refParameter : refParamListEntry.getValue( ) )
			{
				if ( ! refParametersCleanMap.containsKey( getRefParameterId( refParameter ) ) )
				{
					refParametersCleanMap.put( getRefParameterId( refParameter ), refParameter );
				}
			}

			for ( Map.Entry<String, RefParameter> refParamEntry : refParametersCleanMap.entrySet( ) )
			{
				refParametersCleanList.add( refParamEntry.getValue( ) );
			}
			// Replacing the value of an existing key during entrySet iteration is not a structural
			// change, so no ConcurrentModificationException is thrown.
			refParametersMap.replace( refParamListEntry.getKey( ), refParametersCleanList );
		}

		// verify if each parameter has a refparameter
		for ( RefMode refMode : refModesList )
		{
			for ( Parameter parameter : refMode.getParameters( ) )
			{
				if ( refParametersMap.containsKey( parameter.getName( ) ) )
				{
					parameter.setRefParameterList( refParametersMap.get( parameter.getName( ) ) );
				}
				else
				{
				  // Stops at the first parameter without a match, so parameters after it are left
				  // without a reference parameter list.
				  LOG.fatal( "parameter " + parameter.getName( ) + " has no  refParameter." );
				  return false;
				}
			}
		}
		return true;
	}

	/**
	 * Get refParameterId
	 * Id is composed with Name,Type and IpModeCondition
	 * 
	 * @param refParameter
	 *            refParameter
	 * 
	 */
	private String getRefParameterId( RefParameter refParameter )
	{
		// Name, type and each condition's expression and diagnostic are concatenated without
		// separators. For example, "ab"+"c" and "a"+"bc" give the same id.
		StringBuilder refParameterId = new StringBuilder( );
		refParameterId.append( refParameter.getName( ) );
		refParameterId.append( refParameter.getType( ) );
		for ( IpModeCondition ipModeCondition : refParameter.getConditionList( ) )
		{
			refParameterId.append( ipModeCondition.getExpression( ) );
			refParameterId.append( ipModeCondition.getDiagnostic( ) );
		}

		return refParameterId.toString( );
	}
}
