package main.installation.cluster;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import log.common.CascadingLoggerInterface;

public class TCClusterGenerateVersionProperties
{
	// attributes
	private CascadingLoggerInterface log;
	private boolean fForceVersionUpdate = false;
	private boolean fDebugMode = false;
	private TCClusterModified fClusterModified;
	private TCClusterChecksum fClusterChecksum;
	/**
	 * Base directory that every cluster and profile path is built from with "/" separators.
	 */
	private String fTCFDir;
	/**
	 * Set once per run by obtainNowStampVersion, so every cluster saved in that run gets the same
	 * stamp.
	 */
	private String fStampVersion;

	/**
	 * Constructor
	 * @param tcfDir
	 * @param forceVersionUpdate
	 * @param debugMode
	 * @param logger 
	 */
	public TCClusterGenerateVersionProperties( String tcfDir, boolean forceVersionUpdate, boolean debugMode, CascadingLoggerInterface logger )
	{
		// A null logger throws here. The clone, tagged with this class, is shared with the
		// modified and checksum helpers below.
		this.log = logger.clone(getClass());
		this.fTCFDir = tcfDir;
		this.fForceVersionUpdate = forceVersionUpdate;
		this.fDebugMode = debugMode;
		
		this.fClusterModified = new TCClusterModified( log );
		this.fClusterChecksum = new TCClusterChecksum( log );
	}

	/**
	 * Genera las propiedades de versión de los clusters del perfil
	 * @param profile
	 */
	public void GenerateClusterVersionProperties( String profile )
	{
		// obtener la versión intrínseca
		obtainNowStampVersion( profile );
		
		// obtener propiedades base del inventario
		Properties inventoryBaseProps = getProfileInventoryBaseProperties( profile );

		// obtener y salvar propiedades de versión y checksum de todos los cluster primarios
		savePrimaryAllClustersVersionProperties( inventoryBaseProps );

		// obtener y salvar propiedades de versión y checksum del cluster principal del perfil
		saveProfileMainClusterVersionProperties( profile, inventoryBaseProps );
		
		// obtener y salvar propiedades de versión y checksum de todos los cluster applicativos
		saveProfileAllAppClustersVersionProperties( profile, inventoryBaseProps );
		
		// obtener y salvar propiedades de versión y checksum de todos los cluster lib
		saveProfileAllLibClustersVersionProperties( profile, inventoryBaseProps );
	}

	
	/**
	 * Guarda las propiedades de todos los clsuters del fichero inventory_base
	 * @param inventoryBaseProps
	 */
	private boolean savePrimaryAllClustersVersionProperties( Properties inventoryBaseProps )
	{
		// When the inventory could not be loaded the properties are null, the first lookup throws,
		// and this method returns false through the catch.
		try
		{
			// repetir para todos los clusters primarios
			for( int n=1;n<=15;n++ )
			{
				// obtener la propiedad del cluster
				String clusterIdentifier = inventoryBaseProps.getProperty( "cluster.inventory.primary." + String.valueOf(n) );
				
				// no existe o me detengo
				if( clusterIdentifier==null || clusterIdentifier.equals("") )
					return true;

				// actualiza el cluster primario
				boolean status = savePrimaryClusterVersionProperties( clusterIdentifier );
				
				// hay error en el primario, entonces me detengo
				if( status==false )
					return false;
			}
			
			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			// error en la actualizacion de clusters primarios
			log.error( "Error in savePrimaryAllClustersVersionProperties method:\n"+ex );
			return false;
		}
	}
	
	/**
	 * Actualiza las propiedades de versión del cluster principal del perfil, si el cluster ha sido modificado
	 * @param profile
	 * @param inventoryBaseProps
	 * @return 
	 */
	private boolean saveProfileMainClusterVersionProperties( String profile, Properties inventoryBaseProps )
	{
		try
		{
			// actualiza el cluster principal del perfil
			boolean status = saveProfileMainClusterVersionProperties( profile );
			
			// condicional
			if( status )
				return true;
			else
				return false;
		}
		catch( Exception ex )
		{
			// error en el actualizacion del cluster
			log.error( "Error in saveProfileMainClusterVersionProperties method:\n"+ex );
			return false;
		}
	}

	
	/**
	 * Guarda las propiedades de todos los clsuters del fichero inventory_base
	 * @param profile
	 * @param inventoryBaseProps
	 */
	private boolean saveProfileAllAppClustersVersionProperties( String profile, Properties inventoryBaseProps )
	{
		try
		{
			// repetir para todos los clusters applicativos
			for( int n=1;n<=15;n++ )
			{
				// obtener la propiedad del cluster
				String clusterIdentifier = inventoryBaseProps.getProperty( "cluster.inventory.profile.app." + String.valueOf(n) );
				
				// no existe o me detengo
				if( clusterIdentifier==null || clusterIdentifier.equals("") )
					return true;

				// se actializa el cluster del perfil
				boolean status = saveProfileAppClusterVersionProperties( profile, clusterIdentifier );
				
				// hay error en el cluster, entonces me detengo
				if( status==false )
					return false;
			}
			
			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in saveProfileAllAppClustersVersionProperties method:\n"+ex );
			return false;
		}
	}

	/**
	 * Guarda las propiedades de todos los clsuters del fichero inventory_base
	 * @param profile
	 * @param inventoryBaseProps
	 */
	private boolean saveProfileAllLibClustersVersionProperties( String profile, Properties inventoryBaseProps )
	{
		try
		{
			// repetir para todos los clusters lib
			for( int n=1;n<=15;n++ )
			{
				// obtener la propiedad del cluster
				String clusterIdentifier = inventoryBaseProps.getProperty( "cluster.inventory.profile.lib." + String.valueOf(n) );
				
				// no existe o me detengo
				if( clusterIdentifier==null || clusterIdentifier.equals("") )
					return true;

				// se actializa el cluster del perfil
				boolean status = saveProfileLibClusterVersionProperties( profile, clusterIdentifier );
				
				// hay error en el cluster, entonces me detengo
				if( status==false )
					return false;
			}
			
			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in saveProfileAllLibClustersVersionProperties method:\n"+ex );
			return false;
		}
	}
	
	/**
	 * Actualiza las propiedades de version de un cluster primario
	 * @param clusterIdentifier
	 */
	public boolean savePrimaryClusterVersionProperties( String clusterIdentifier )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String clusterDir = tcBaseDir+"/"+clusterIdentifier;

			if( this.fDebugMode )
				log.notify( "Debug in savePrimaryClusterVersionProperties method:\nCluster dir: "+clusterDir );

			// condicional de version
			conditionalSsaveClusterVersionProperties( clusterDir );
			// Both paths of this method return true, so the primary loop never stops on a failure
			// here.
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in savePrimaryClusterVersionProperties method:\n"+ex );
			return true;
		}
	}

	
	/**
	 * Actualiza las propiedades de version del cluster principal del perfil, si el cluster está modificado
	 * @param profile
	 * @return 
	 */
	public boolean saveProfileMainClusterVersionProperties( String profile )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			// The main cluster lives at <tcfDir>/profile/<profile>/main, apart from the app and
			// lib subfolders.
			String clusterDir = tcBaseDir+"/profile/"+profile+"/main";

			if( this.fDebugMode )
				log.notify( "Debug in saveProfileMainClusterVersionProperties method:\nCluster dir: "+clusterDir );

			// condicional de version
			conditionalSsaveClusterVersionProperties( clusterDir );
			// Both paths of this method return true.
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in saveProfileMainClusterVersionProperties method:\n"+ex );
			return true;
		}
	}
	
	/**
	 * Actualiza las propiedades de version de un cluster applicativo del perfil
	 * @param profile
	 * @param clusterIdentifier
	 * @return 
	 */
	public boolean saveProfileAppClusterVersionProperties( String profile, String clusterIdentifier )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String clusterDir = tcBaseDir+"/profile/"+profile+"/app/"+clusterIdentifier;
			
			if( this.fDebugMode )
				log.notify( "Debug in saveProfileAppClusterVersionProperties method:\nCluster dir: "+clusterDir );

			// condicional de version
			conditionalSsaveClusterVersionProperties( clusterDir );
			// Unlike the primary and main variants, an exception here yields false, which stops
			// the app cluster loop.
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in saveProfileAppClusterVersionProperties method:\n"+ex );
			return false;
		}
	}

	/**
	 * Actualiza las propiedades de version de un cluster lib del perfil
	 * @param profile
	 * @param clusterIdentifier
	 * @return 
	 */
	public boolean saveProfileLibClusterVersionProperties( String profile, String clusterIdentifier )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String clusterDir = tcBaseDir+"/profile/"+profile+"/lib/"+clusterIdentifier;
			
			if( this.fDebugMode )
				log.notify( "Debug in saveProfileLibClusterVersionProperties method:\nCluster dir: "+clusterDir );

			// condicional de version
			conditionalSsaveClusterVersionProperties( clusterDir );
			// An exception here yields false, which stops the lib cluster loop.
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in saveProfileLibClusterVersionProperties method:\n"+ex );
			return false;
		}
	}

	/**
	 * Salva las propiedades de versión de un cluster si el flag force está activo o se ha confirmado que fué modificado
	 * @param clusterDir
	 * @throws IOException 
	 */
	private void conditionalSsaveClusterVersionProperties( String clusterDir ) throws IOException
	{
		// condición
		if( !this.fForceVersionUpdate && !this.fClusterModified.isClusterModifiedSincePreviousVersion( clusterDir ) )
			return;
		
		// archivo de propiedades de la version
		String clusterVersionPropertiesFilePath = clusterDir+"/config/"+"cluster_version.properties";

		// buffer
		StringBuilder stringBuilder = new StringBuilder();
		// The written file holds a header line and a single cluster.version entry; any earlier
		// content is replaced.
		stringBuilder.append( "# Cluster version\n\n" );
		stringBuilder.append( "cluster.version="+fStampVersion+"\n" );

		// salvarl el fichero
		DirFileUtilities.stringToFile( clusterVersionPropertiesFilePath, stringBuilder.toString() );
	
		// actualizo el checksum
		this.fClusterChecksum.calculateClusterFilesChecksum( clusterDir );

		// informar del checksum salvado
		log.notify( "Cluster "+new File( clusterDir ).getName() +" version and checksum updated" );
	}

	/**
	 * Busco las partes del inventario base
	 * @param profile
	 * @return
	 */
	private Properties getProfileInventoryBaseProperties( String profile )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String profileDir = tcBaseDir+"/profile/"+profile;

			if( this.fDebugMode )
				log.notify( "Debug in getProfileInventoryProperties method:\nprofile dir: "+profileDir );

			// cargo el fichero con el inventario base
			File propertiesFile = new File( profileDir+"/config/"+"inventory_base.properties" );
			// The inventory is read from
			// <tcfDir>/profile/<profile>/config/inventory_base.properties; a missing file lands in
			// the catch and yields null.
			FileInputStream fis = new FileInputStream( propertiesFile );

			// cargo las propiedades
			Properties props = new Properties();
			props.load( fis );
			fis.close();

			// devolver la propiedad
			return( props );
		}
		catch( Exception ex )
		{
			log.error( "Error in getProfileInventoryBaseProperties method:\n"+ex );
			return( null );
		}
	}

	/**
	 * Calcula la versión intrínseca
	 * @param profile
	 */
	private void obtainNowStampVersion( String profile )
	{
		try
		{
			Calendar calendar = new GregorianCalendar();
			
			// desfragmentar la versión
			int year = calendar.get( Calendar.YEAR );
			// Calendar.MONTH is zero-based, so one is added to get one to twelve. No part is
			// zero-padded, so the stamp has the form YY.M.D.H, for example "x.3.7.5" rather than
			// "x.03.07.05".
			int month = calendar.get( Calendar.MONTH ) + 1;
			int dayMonth = calendar.get( Calendar.DAY_OF_MONTH );
			int hour = calendar.get( Calendar.HOUR_OF_DAY );
			// Takes the digits after the first two of the year, so a four-digit year yields its
			// last two digits.
			String shortYearString = Integer.toString( year ).substring(2);

			// crear la versión
			this.fStampVersion = (shortYearString)+"."+Integer.toString( month )+"."+Integer.toString( dayMonth )+"."+Integer.toString( hour );
		}
		catch( Exception ex )
		{
			log.error( "Error in getProductVersion method:\n"+ex );
			// After a failure the stamp stays null and later version files are written as
			// "cluster.version=null".
			this.fStampVersion = null;
		}
	}

	
	
}
