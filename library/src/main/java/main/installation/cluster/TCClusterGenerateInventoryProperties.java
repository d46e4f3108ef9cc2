package main.installation.cluster;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import log.common.CascadingLoggerInterface;

/**
 * Builds a profile's inventory.properties from the raw text of inventory_base.properties plus
 * version, type, prefix and caption lines for every listed cluster.
 */
public class TCClusterGenerateInventoryProperties
{
	// attributes
	private CascadingLoggerInterface log;
	private boolean fDebugMode = false;
	private String fTCFDir;
	/**
	 * Holds the inventory text between steps. It is replaced on each
	 * generateClusterInventoryProperties call and set to null when the base file can't be read.
	 */
	private StringBuilder fStringBuilder;

	/*
	 * constructor
	 */
	public TCClusterGenerateInventoryProperties( String tcfDir, boolean debugMode, CascadingLoggerInterface logger )
	{
		this.log = logger.clone(getClass());
		this.fTCFDir = tcfDir;
		this.fDebugMode = debugMode;
	}

	/**
	 * Genera el inventario auxiliar
	 * @param profile
	 */
	public void generateClusterInventoryProperties( String profile )
	{
		// obtener propiedades base del inventario
		loadInventoryBase( profile );
		// The base file is read twice: once as raw text so its content is copied verbatim, and
		// once parsed for lookups. If any copy step fails, saveInventory is skipped and the
		// existing inventory.properties is not rewritten.
		Properties inventoryBaseProps = getProfileInventoryBaseProperties( profile );

		// obtener y copiar todas las propiedades del inventario de los cluster primarios
		if( !copyPrimaryInventoryClusterProperties( inventoryBaseProps ) )
			return;

		// obtener y copiar todas las propiedades del inventario del cluster principal del perfil
		if( !copyProfileInventoryMainClusterProperties( profile, inventoryBaseProps ) )
			return;
		
		// obtener y copiar todas las propiedades del inventario de los cluster applicativos
		if( !copyProfileInventoryAppClusterProperties( profile, inventoryBaseProps ) )
			return;
		
		// obtener y copiar todas las propiedades del inventario de las librerias
		if( !copyProfileInventoryLibClusterProperties( profile, inventoryBaseProps) )
			return;
		
		// guardar inventario
		saveInventory( profile );
	}

	/**
	 * Carga la cadena inventory_base.properties
	 * @param profile
	 */
	private void loadInventoryBase( String profile )
	{
		try
		{
			// A fresh builder is used so that a second run on the same instance doesn't append to
			// the text of the first.
			this.fStringBuilder = new StringBuilder();
			String string = DirFileUtilities.fileToString( this.fTCFDir+"/profile/"+profile+"/config/"+"inventory_base.properties" );
			this.fStringBuilder.append( string );
		}
		catch( Exception ex )
		{
			log.error( "Error in loadInventoryBase method:\n"+ex );
			// With a null builder, the next append throws inside the first copy step, which then
			// returns false, so nothing is saved.
			this.fStringBuilder = null;
		}
	}

	/**
	 * Escribe el inventario de clusters primarios
	 * @param inventoryBaseProps
	 */
	private boolean copyPrimaryInventoryClusterProperties( Properties inventoryBaseProps )
	{
		try
		{
			// Inicio
			this.fStringBuilder.append( "# Primary clusters\n\n" );
			
			// At most 15 entries are read. The first missing or empty entry ends the section
			// successfully.
			for( int n=1;n<=15;n++ )
			{
				// obtener la propiedad del cluster
				String clusterIdentifier = inventoryBaseProps.getProperty( "cluster.inventory.primary." + String.valueOf(n) );
				
				// me detengo si es nulo
				if( clusterIdentifier==null || clusterIdentifier.equals("") )
					return true;
				
				// obtener las propiedades del cluster
				Properties props = getPrimaryClusterProperties( clusterIdentifier );
				
				// version
				String version = props.getProperty( "cluster.version" );
				// Properties are null when a cluster's files can't be loaded; getProperty then
				// throws and this step returns false. A missing key is written as the text "null",
				// e.g. "x.version=null".
				this.fStringBuilder.append( clusterIdentifier+".version="+version+"\n" );

				// type
				String type = props.getProperty( "cluster.type" );
				this.fStringBuilder.append( clusterIdentifier+".type="+type+"\n" );

				// prefix
				String prefix = props.getProperty( "cluster.prefix" );
				this.fStringBuilder.append( clusterIdentifier+".prefix="+prefix+"\n" );
				
				// caption
				String caption = props.getProperty( "cluster.caption" );
				this.fStringBuilder.append( clusterIdentifier+".caption="+caption+"\n" );
				
				// fin cluster
				this.fStringBuilder.append( "\n" );
			}
			
			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in copyPrimaryInventoryClustersProperties method:\n"+ex );
			return false;
		}
	}

	/**
	 * Obtiene y escribe el inventario de cluster principal del perfil
	 * @param profile
	 * @param inventoryBaseProps 
	 */
	private boolean copyProfileInventoryMainClusterProperties( String profile, Properties inventoryBaseProps )
	{
		try
		{
			// Inicio cluster principal
			this.fStringBuilder.append( "# Profile main  cluster\n\n" );

			// obtener las propiedades del cluster
			Properties props = getProfileMainClusterProperties( profile );

			// version
			String version = props.getProperty( "cluster.version" );
			// The main cluster always uses the key prefix "main." and, unlike primary clusters,
			// also records its profile.
			this.fStringBuilder.append( "main.version="+version+"\n" );

			// type
			String type = props.getProperty( "cluster.type" );
			this.fStringBuilder.append( "main.type="+type+"\n" );

			// profile
			String profileValue = props.getProperty( "cluster.profile" );
			this.fStringBuilder.append( "main.profile="+profileValue+"\n" );
			
			// prefix
			String prefix = props.getProperty( "cluster.prefix" );
			this.fStringBuilder.append( "main.prefix="+prefix+"\n" );
			
			// caption
			String caption = props.getProperty( "cluster.caption" );
			this.fStringBuilder.append( "main.caption="+caption+"\n" );

			// fin cluster
			this.fStringBuilder.append( "\n" );

			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in copyProfileInventoryMainClustersProperties method:\n"+ex );
			return false;
		}
	}

	/**
	 * Obtiene y escribe el inventario de clusters applicativos
	 * @param profile
	 * @param inventoryBaseProps
	 */
	private boolean copyProfileInventoryAppClusterProperties( String profile, Properties inventoryBaseProps )
	{
		try
		{
			// Inicio
			this.fStringBuilder.append( "# Profile app  clusters\n\n" );
			
			for( int n=1;n<=15;n++ )
			{
				// obtener la propiedad del cluster
				String clusterIdentifier = inventoryBaseProps.getProperty( "cluster.inventory.profile.app." + String.valueOf(n) );
				
				// me detengo si es nulo
				if( clusterIdentifier==null || clusterIdentifier.equals("") )
					return true;
				
				// obtener las propiedades del cluster
				Properties props = getProfileAppClusterProperties( profile, clusterIdentifier );
				
				// version
				String version = props.getProperty( "cluster.version" );
				this.fStringBuilder.append( clusterIdentifier+".version="+version+"\n" );

				// type
				String type = props.getProperty( "cluster.type" );
				this.fStringBuilder.append( clusterIdentifier+".type="+type+"\n" );

				// profile
				String profileValue = props.getProperty( "cluster.profile" );
				this.fStringBuilder.append( clusterIdentifier+".profile="+profileValue+"\n" );
				
				// prefix
				String prefix = props.getProperty( "cluster.prefix" );
				this.fStringBuilder.append( clusterIdentifier+".prefix="+prefix+"\n" );
				
				// caption
				String caption = props.getProperty( "cluster.caption" );
				this.fStringBuilder.append( clusterIdentifier+".caption="+caption+"\n" );

				// description
				String description = props.getProperty( "cluster.description" );
				// Only app clusters get a description line; primary, main and lib sections omit
				// it.
				this.fStringBuilder.append( clusterIdentifier+".description="+description+"\n" );

				
				// fin cluster
				this.fStringBuilder.append( "\n" );
			}

			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in copyProfileInventoryAppClustersProperties method:\n"+ex );
			return false;
		}
	}
	
	
	/**
	 * Obtiene y escribe el inventario de librerias
	 * @param profile
	 * @param inventoryBaseProps
	 */
	private boolean copyProfileInventoryLibClusterProperties( String profile, Properties inventoryBaseProps )
	{
		try
		{
			// Inicio
			this.fStringBuilder.append( "# Profile lib  clusters\n\n" );
			
			for( int n=1;n<=15;n++ )
			{
				// obtener la propiedad del cluster
				String clusterIdentifier = inventoryBaseProps.getProperty( "cluster.inventory.profile.lib." + String.valueOf(n) );
				
				// me detengo si es nulo
				if( clusterIdentifier==null || clusterIdentifier.equals("") )
					return true;
				
				// obtener las propiedades del cluster
				Properties props = getProfileLibClusterProperties( profile, clusterIdentifier );
				
				// version
				String version = props.getProperty( "cluster.version" );
				this.fStringBuilder.append( clusterIdentifier+".version="+version+"\n" );

				// type
				String type = props.getProperty( "cluster.type" );
				this.fStringBuilder.append( clusterIdentifier+".type="+type+"\n" );

				// profile
				String profileValue = props.getProperty( "cluster.profile" );
				this.fStringBuilder.append( clusterIdentifier+".profile="+profileValue+"\n" );
				
				// prefix
				String prefix = props.getProperty( "cluster.prefix" );
				this.fStringBuilder.append( clusterIdentifier+".prefix="+prefix+"\n" );
				
				// caption
				String caption = props.getProperty( "cluster.caption" );
				this.fStringBuilder.append( clusterIdentifier+".caption="+caption+"\n" );
				
				// fin cluster
				this.fStringBuilder.append( "\n" );
			}
			
			// finalizar
			return true;
		}
		catch( Exception ex )
		{
			log.error( "Error in copyProfileInventoryLibClustersProperties method:\n"+ex );
			return false;
		}
	}
	
	
	/**
	 * Guarda el inventario
	 * @param profile
	 */
	private void saveInventory( String profile )
	{
		try
		{
			// The file is written beside inventory_base.properties. Errors are only logged, so the
			// caller cannot tell whether the save succeeded.
			DirFileUtilities.stringToFile( this.fTCFDir+"/profile/"+profile+"/config/"+"inventory.properties" , this.fStringBuilder.toString() );
		}
		catch( Exception ex )
		{
			log.error( "Error in saveInventory method:\n"+ex );
		}
	}

	/**
	 * Obtiene las propiedades de un cluster primario
	 * @param clusterIdentifier
	 * @return 
	 */
	public Properties getPrimaryClusterProperties( String clusterIdentifier )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			// Primary clusters sit directly below the TCF directory, not under profile/<profile>.
			String clusterDir = tcBaseDir+"/"+clusterIdentifier;
			
			if( this.fDebugMode )
				log.notify( "Debug in getPrimaryClusterProperties method:\nCluster dir: "+clusterDir );
			
			return( loadClusterProperties( clusterDir ) );
		}
		catch( Exception ex )
		{
			log.error( "Error in getPrimaryClusterProperties method:\n"+ex );
			return( null );
		}
	}

	/**
	 * Obtiene las propiedades del cluster principal del perfil
	 * @param profile
	 * @return 
	 */
	public Properties getProfileMainClusterProperties( String profile )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String clusterDir = tcBaseDir+"/profile/"+profile+"/main";

			if( this.fDebugMode )
				log.notify( "Debug in getProfileMainClusterProperties method:\nCluster dir: "+clusterDir );

			return( loadClusterProperties( clusterDir ) );
		}
		catch( Exception ex )
		{
			log.error( "Error in getProfileMainClusterProperties method:\n"+ex );
			return( null );
		}
	}
	
	/**
	 * Obtiene las propiedades de un cluster applicativo del perfil
	 * @param profile
	 * @param clusterIdentifier
	 * @return 
	 */
	public Properties getProfileAppClusterProperties( String profile, String clusterIdentifier )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String clusterDir = tcBaseDir+"/profile/"+profile+"/app/"+clusterIdentifier;

			if( this.fDebugMode )
				log.notify( "Debug in getProfileAppClusterProperties method:\nCluster dir: "+clusterDir );

			return( loadClusterProperties( clusterDir ) );
		}
		catch( Exception ex )
		{
			log.error( "Error in getProfileAppClusterProperties method:\n"+ex );
			return( null );
		}
	}
	
	/**
	 * Obtiene las propiedades de un cluster de una libreria del perfil
	 * @param profile
	 * @param clusterIdentifier
	 * @return 
	 */
	public Properties getProfileLibClusterProperties( String profile, String clusterIdentifier )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String clusterDir = tcBaseDir+"/profile/"+profile+"/lib/"+clusterIdentifier;

			if( this.fDebugMode )
				log.notify( "Debug in getProfileLibClusterProperties method:\nCluster dir: "+clusterDir );

			return( loadClusterProperties( clusterDir ) );
		}
		catch( Exception ex )
		{
			log.error( "Error in getProfileLibClusterProperties method:\n"+ex );
			return( null );
		}
	}
	
	/**
	 * Carga el fichero de propiedades de un cluster
	 * @param clusterDir
	 * @return
	 * @throws IOException 
	 */
	private Properties loadClusterProperties( String clusterDir ) throws IOException
	{
		File propertiesFile = null;
		FileInputStream fis = null;
		Properties props = null;
		
		try
		{
			// cargo el fichero con la versión del cluster
			propertiesFile = new File( clusterDir+"/config/cluster_version.properties" );
			// cluster_version.properties is read first so it can serve as the defaults for
			// cluster.properties.
			fis = new FileInputStream( propertiesFile );

			props = new Properties();
			props.load( fis );

		}
		finally
		{
			// The first stream is closed here because fis is reused for the second file.
			if( fis!=null )
				fis.close();
		}

		// If either file is missing, the exception reaches the get*ClusterProperties caller, which
		// logs it and returns null.
		try
		{
			// cargo el fichero de propiedades del cluster
			propertiesFile = new File( clusterDir+"/config/cluster.properties" );
			fis = new FileInputStream( propertiesFile );

			// Keys absent from cluster.properties fall back to cluster_version.properties, e.g.
			// cluster.version. A key present in both takes the cluster.properties value.
			props = new Properties( props );
			props.load( fis );

			// devolver la propiedad
			return( props );
		}
		finally
		{
			if( fis!=null )
				fis.close();
		}
	}

	/**
	 * Busco las partes del inventario base
	 * @param profile
	 * @return 
	 */
	public Properties getProfileInventoryBaseProperties( String profile )
	{
		try
		{
			String tcBaseDir = this.fTCFDir;
			String profileDir = tcBaseDir+"/profile/"+profile;

			if( this.fDebugMode )
				log.notify( "Debug in getProfileInventoryProperties method:\nprofile dir: "+profileDir );

			// cargo el fichero con el inventario base
			File propertiesFile = new File( profileDir+"/config/inventory_base.properties" );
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
			// A null return makes the first copy step fail, so no inventory is saved.
			log.error( "Error in getProfileInventoryProperties method:\n"+ex );
			return( null );
		}
	}

}
