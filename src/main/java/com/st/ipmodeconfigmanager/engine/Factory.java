/*
 * Rebuilds the engine's in-memory model from what its XmlManager has loaded. createFile makes one
 * File per ref config file, and for each argument of that file makes a RefParameter copy that
 * points to that File. createRefModes copies each mode and keeps only parameters flagged as added,
 * adding a description looked up in the pdsc data. Engine makes a new Factory and calls
 * createFile, then createRefModes, each time it opens XML files or a pack.
 */
package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.BspDependency;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.List;

public class Factory
{
	private Engine engine;

	public Factory( Engine engine )
	{
		this.engine = engine;
	}

	// associated to engine
	public void createRefModes( )
	{
		List<RefMode> reflist = new ArrayList<>( );

		// Each mode read from the XML becomes a new RefMode, so the engine's list never holds the
		// XmlManager's own RefMode objects.
		for ( RefMode loopRefMode : engine.getXmlManager( ).getListOfRefMode( ) )
		{
			RefMode refMode = new RefMode( loopRefMode.getName( ) );

			// Set comment
			if ( loopRefMode.getComment( ) != null )
			{
				refMode.setComment( loopRefMode.getComment( ) );
			}

			// get ConfigForMode
			for ( RefMode.ConfigForMode configForMode : loopRefMode.getConfigForModeList( ) )
			{
				refMode.addConfigForMode( configForMode );
			}

			// get parameters
			for ( Parameter param : loopRefMode.getParameters( ) )
			{
				// Parameters not flagged as added are dropped, so an XML mode can end up with
				// fewer parameters here.
				if ( param.isAdded( ) )
				{
					refMode.addParameter( new Parameter( param ) );
				}
			}

			// get description
			String strDescrip = engine.getXmlManager( ).getPdscDescription( loopRefMode.getName( ) );
			// The description comes from the pdsc data, matched by mode name; on null the new mode
			// keeps whatever RefMode sets by default.
			if ( strDescrip != null )
			{
				refMode.setDescription( strDescrip );
			}

			// get bspdepency
			for ( BspDependency bspDependency : loopRefMode.getBspDependencyList( ) )
			{
				refMode.addBspDependency( bspDependency );

			}
			reflist.add( refMode );

		}
		// This puts a new list object in the engine, so a list a caller got earlier from
		// getRefModesList no longer tracks the engine.
		engine.setRefModesList( reflist );

	}

	// associated to engine
	public void createFile( )
	{

		// create file
		List<File> reffilelist = new ArrayList<>( );
		List<RefParameter> refparameterlist = new ArrayList<>( );

		for ( RefConfigFile refconfigfile : engine.getXmlManager( ).getListOfRefConfigFile( ) )
		{
			File file = new File( refconfigfile.getName( ), refconfigfile.getFile( ).getName( ),
					refconfigfile.getFile( ).getCategory( ) );

			reffilelist.add( file );

			// Every argument is checked against every ref parameter by name. If two files each
			// have an argument "X" and there is one ref parameter "X", two RefParameters are made,
			// one tied to each file. Two ref parameters named "X" also give two copies for one
			// argument.
			for ( Argument argument : refconfigfile.getArguments( ) )
			{

				// instanciate refparameter correspond to argument
				for ( RefParameter refParameterLoop : engine.getXmlManager( ).getListOfRefParameter( ) )
				{

					if ( refParameterLoop.getName( ).equals( argument.getName( ) ) )
					{

						RefParameter refParameter = new RefParameter( refParameterLoop.getName( ),
								refParameterLoop.getComment( ), refParameterLoop.getType( ), file );

						if ( refParameterLoop.getParameterDescription( ) != null )
						{
							refParameter.setParameterDescription( refParameterLoop.getParameterDescription( ) );
						}
						if ( refParameterLoop.getGroup( ) != null )
						{
							refParameter.setGroup( refParameterLoop.getGroup( ) );
						}
						if ( refParameterLoop.getTabName( ) != null )
						{
							refParameter.setTabName( refParameterLoop.getTabName( ) );
						}

						refParameter.setVisible( refParameterLoop.isVisible( ) );

						refParameter.setFile( file );

						// Switching on a String throws NullPointerException when the type is null,
						// so each matching ref parameter needs a type.
						switch ( refParameterLoop.getType( ) )
						{
							case "integer":
							case "hex":
								// minvalue
								if ( refParameterLoop.getMinValue( ) != null
										&& ! refParameterLoop.getMinValue( ).isEmpty( ) )
								{
									refParameter.setMinValue( refParameterLoop.getMinValue( ) );
								}
								// maxvalue
								if ( refParameterLoop.getMaxValue( ) != null
										&& ! refParameterLoop.getMaxValue( ).isEmpty( ) )
								{
									refParameter.setMaxValue( refParameterLoop.getMaxValue( ) );
								}
								break;
							case "Array":
								// array size
								String arrayInfo = refParameterLoop.getM_sArraySize( );
								if ( arrayInfo != null && ! arrayInfo.isEmpty( ) )
								{
									refParameter.setM_sArraySize( arrayInfo );
								}
								// array separator
								arrayInfo = refParameterLoop.getSeparator( );
								if ( arrayInfo != null && ! arrayInfo.isEmpty( ) )
								{
									refParameter.setSeparator( arrayInfo );
								}
								// array type element
								arrayInfo = refParameterLoop.getArrayTypeElement( );
								if ( arrayInfo != null && ! arrayInfo.isEmpty( ) )
								{
									refParameter.setArrayTypeElement( arrayInfo );
								}

								break;
							default:
								break;
						}
						if ( refParameterLoop.getM_PossibleValueList( ) != null )
						{
							// The PossibleValue objects are added as they are, not copied, so the
							// copy and the XML ref parameter share them.
							for ( PossibleValue value : refParameterLoop.getM_PossibleValueList( ) )
							{
								refParameter.getPossibleValues( ).add( value );
							}

						}

						// defaultvalue
						if ( refParameterLoop.getDefaultValue( ) != null )
						{
							refParameter.setDefaultValue( refParameterLoop.getDefaultValue( ) );
						}

						// comment
						if ( refParameterLoop.getComment( ) != null )
						{
							refParameter.setComment( refParameterLoop.getComment( ) );
						}

						if ( refParameterLoop.getValueConditionList( ) != null )
						{

							refParameter.setValueConditionList( refParameterLoop.getValueConditionList( ) );
						}
						if ( refParameterLoop.getConditionList( ) != null )
						{
							refParameter.setConditionList( refParameterLoop.getConditionList( ) );
						}

						refparameterlist.add( refParameter );

					}
				}
			}

		}
		// setFilelist refills the engine's existing list, while setRefParametersList replaces the
		// list object.
		engine.setFilelist( reffilelist );
		engine.setRefParametersList( refparameterlist );
	}
}
