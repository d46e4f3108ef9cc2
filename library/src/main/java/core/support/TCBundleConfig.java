package core.support;

import core.common.TCConfig;
import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 *
 * <p><b>Description:</b>
 *
 * This class should helps bundles to obtain their default 
 * configuration, which they can read from the Talking Computer
 * Framework specific place `Config dir` located on local file
 * system.
 *
 */
public class TCBundleConfig
{
    private String fRootTCDataDirectory;
    private String fRootSysTCDataDirectory;
    private String fTCConfigDirectory;
    private String fSysTCConfigDirectory;

    private String fRootBundleDataDirectory;
    private String fRootSysBundleDataDirectory;
    private String fBundleConfigDirectory;

    /**
     * Static, so it is shared by every instance in this class loader. Only the first instance's
     * load fills it.
     */
    private static Properties fDefaultTCProperties = null;

    private String fSysBundleConfigDirectory;

    private Properties fBundleProperties;

    private Properties fUsageBundleProperties;
    /**
     * Shared TC usage layer. setTCProperty and removeTCProperty change it, and saveTC writes it
     * out.
     */
    private static Properties fUsageTCProperties = null;

    /**
     * Kept in memory only; never loaded from or written to any file.
     */
    private Map<String,Object> fTempProperties;

    /**
     * Null skips the bundle configuration upgrade check in copyTemplateFiles.
     */
    private String fBundleFromVersion;

    /**
     *
     * Constructor initializing properties of a certain TC bundle including TC subsystems.
     * fBundleFromVersion contains information about bundle version,
     * it is used for checking whether the system bundle configuration has to be upgraded.
     * If an upgrade is required, then the default configuration file on the local
     * file system is re-written from its template.
     *
     * @param bundleContext - OSGi bundleContext.
     * @param bundleFromVersion - version from which the bundle configuration has to be upgraded, may be null.
     * @throws TCBundleConfigException
     *
     */
    public TCBundleConfig( BundleContext bundleContext, String bundleFromVersion )
        throws
        TCBundleConfigException
    {
        this.fBundleFromVersion = bundleFromVersion;

        Bundle bundle = bundleContext.getBundle();

        String bundleSymbolicName = bundle.getSymbolicName();

        // The symbolic name becomes a directory component, so a bundle without one is rejected.
        // Surrounding spaces are trimmed.
        if( bundleSymbolicName == null )
        {
            throw new TCBundleConfigException("Not Talking Computer Bundle - bundle code not supported!");
        }
        else
        {
            bundleSymbolicName = bundleSymbolicName.trim();
        }

        initialize( bundleSymbolicName );
    }

    /**
     *
     * Constructor initializing properties of a certain bundle.
     *
     * @param bundleContext - OSGi bundleContext.
     * @throws TCBundleConfigException
     *
     */
    public TCBundleConfig( BundleContext bundleContext )
        throws
        TCBundleConfigException
    {
        this( bundleContext, null );
    }

    /**
     *
     * Constructor initializing properties of a certain bundle.
     *
     * @param bundleSymbolicName - symbolic name of the bundle
     * @throws TCBundleConfigException
     *
     */
    public TCBundleConfig( String bundleSymbolicName )
        throws
        TCBundleConfigException
    {
        // This path neither trims the name nor sets fBundleFromVersion, so no bundle upgrade check
        // runs.
        initialize( bundleSymbolicName );
    }

    /**
     *
     * Resolves and creates the configuration directories, copies templates
     * and loads the properties.
     *
     * @param bundleSymbolicName - symbolic name of the bundle
     * @throws TCBundleConfigException
     *
     */
    private void initialize( String bundleSymbolicName )
        throws
        TCBundleConfigException
    {
        this.fTempProperties = new HashMap<String,Object>();

        this.fRootTCDataDirectory = TCConfig.getTCDataDirectory();

        if( this.fRootTCDataDirectory != null )
        {
            this.fRootTCDataDirectory = this.fRootTCDataDirectory.trim();
        }
        else
        {
            throw new TCBundleConfigException("rootTCDataDirectory null");
        }

        // Example: root "/data/tc" gives "/data/tc/config". This directory holds the templates and
        // is only read here.
        this.fTCConfigDirectory = this.fRootTCDataDirectory + "/config";

        this.fRootSysTCDataDirectory = TCConfig.getSystemTCDataDirectory();

        if( this.fRootSysTCDataDirectory != null )
        {
            this.fRootSysTCDataDirectory = this.fRootSysTCDataDirectory.trim();
        }
        else
        {
            throw new TCBundleConfigException("RootSysTCDataDirectory null");
        }

        // The system TC config directory holds the live default.txt and usage.txt. It is created
        // below if missing.
        this.fSysTCConfigDirectory = this.fRootSysTCDataDirectory + "/config";

        // Assure that the directory will exist on the local drive
        //
        File sysTCConfigDirectoryFile = new File( this.fSysTCConfigDirectory );

        if ( !sysTCConfigDirectoryFile.exists() )
        {
            if ( ! sysTCConfigDirectoryFile.mkdirs() )
            {
                throw new TCBundleConfigException("Can't create System TC config directory:\n" + this.fSysTCConfigDirectory);
            }
        }

        this.fRootBundleDataDirectory = TCConfig.getBundleDataDirectory();

        if( this.fRootBundleDataDirectory != null )
        {
            this.fRootBundleDataDirectory = this.fRootBundleDataDirectory.trim();
        }
        else
        {
            throw new TCBundleConfigException("rootBundleDataDirectory null");
        }

        this.fRootSysBundleDataDirectory = TCConfig.getSystemBundleDataDirectory();

        if( this.fRootSysBundleDataDirectory != null )
        {
            this.fRootSysBundleDataDirectory = this.fRootSysBundleDataDirectory.trim();
        }
        else
        {
            throw new TCBundleConfigException("RootSysBundleDataDirectory null");
        }

        // Example: "/data/bundles" with bundle "org.x" gives "/data/bundles/org.x", and
        // "/data/bundles/org.x/config" below.
        this.fRootBundleDataDirectory += "/" + bundleSymbolicName;
        this.fRootSysBundleDataDirectory += "/" + bundleSymbolicName;

        this.fBundleConfigDirectory = this.fRootBundleDataDirectory + "/config";

        // Assure that the directory will exist on the local drive 
        //
        File bundleConfigDirectoryFile = new File( this.fBundleConfigDirectory );

        if ( !bundleConfigDirectoryFile.exists() )
        {
            if ( ! bundleConfigDirectoryFile.mkdirs() )
            {
                throw new TCBundleConfigException("Can't create bundle config directory:\n" + this.fBundleConfigDirectory);
            }
        }

        // Set System Bundle Configuration directory
        //
        this.fSysBundleConfigDirectory = this.fRootSysBundleDataDirectory + "/config";

        // Assure that the directory will exist on the local drive 
        //
        File sysBundleConfigDirectoryFile = new File( this.fSysBundleConfigDirectory );

        if ( !sysBundleConfigDirectoryFile.exists() )
        {
            if ( ! sysBundleConfigDirectoryFile.mkdirs() )
            {
                throw new TCBundleConfigException("Can't create system bundle config directory:\n" + this.fSysBundleConfigDirectory);
            }
        }

        // Copy templates from bundle config directory to system config directory
        //
        copyTemplateFiles();

        load();
    }

    /**
     *
     * Copy all template files required by bundles configuration:
     *
     * Rules:
     *   1. fSysTCConfigDirectory is updated from fTCConfigDirectory if
     *      TCVersion reports that an upgrade from version 2.0.28 is required
     *
     *   2. fSysBundleConfigDirectory is updated from fBundleConfigDirectory if
     *      TCVersion reports that an upgrade from the bundle version declared
     *      in TCBundleConfig Constructor - fBundleFromVersion - is required
     *
     */
    private void copyTemplateFiles()
        throws
        TCBundleConfigException
    {
        File tcDefaultTextFile = new File( this.fSysTCConfigDirectory + "/default.txt" );

        TCVersion version = TCVersion.getInstance();

        if( version != null )
        {
            try
            {
                // An upgrade deletes default.txt so the template copy below recreates it. The
                // upgrade is marked whether or not the file existed.
                if( version.isUpgradeRequired( "2.0.28", this.fSysTCConfigDirectory ) == true )
                {
                    if( tcDefaultTextFile.exists() == true )
                    {
                        if( tcDefaultTextFile.delete() == false )
                        {
                            // When deletion fails the upgrade is not marked, so the next
                            // construction tries again.
                            throw new TCBundleConfigException("Can't upgrade TC default config file");
                        }
                        else
                        {
                            version.markUpgrade( this.fSysTCConfigDirectory );
                        }
                    }
                    else
                    {
                        version.markUpgrade( this.fSysTCConfigDirectory );
                    }
                }
            }
            catch( TCVersionException ex )
            {
                throw new TCBundleConfigException( ex.toString() );
            }
        }

        // default.txt is copied only when absent, so an existing one is kept as is. Without a
        // template, no default.txt exists and the TC default layer stays empty.
        if ( tcDefaultTextFile.exists() == false )
        {
            File tcDefaultTemplateFile = new File( this.fTCConfigDirectory + "/default.template" );

            if ( tcDefaultTemplateFile.exists() == true )
            {
                try
                {
                    DirFileUtilities.copyFile( tcDefaultTemplateFile, tcDefaultTextFile );
                }
                catch ( FileNotFoundException ex )
                {
                    throw new TCBundleConfigException( ex.toString() );
                }
                catch ( IOException ex )
                {
                    throw new TCBundleConfigException( ex.toString() );
                }
            }
        }

        File bundleDefaultTextFile = new File( this.fSysBundleConfigDirectory + "/default.txt" );

        // The bundle upgrade runs only when a from-version was given and TCVersion is available.
        if( ( this.fBundleFromVersion != null ) && ( version != null ) )
        {
            try
            {
                if ( version.isUpgradeRequired( this.fBundleFromVersion, this.fSysBundleConfigDirectory ) == true )
                {
                    if ( bundleDefaultTextFile.exists() == true )
                    {
                        if ( bundleDefaultTextFile.delete() == false )
                        {
                            throw new TCBundleConfigException("Can't upgrade bundle default config file");
                        }
                        else
                        {
                            version.markUpgrade( this.fSysBundleConfigDirectory );
                        }
                    }
                    else
                    {
                        version.markUpgrade( this.fSysBundleConfigDirectory );
                    }
                }
            }
            catch ( TCVersionException ex )
            {
                throw new TCBundleConfigException( ex.toString() );
            }
        }

        // Same rule as for the TC file: copy only when absent, and skip silently when there is no
        // template.
        if ( bundleDefaultTextFile.exists() == false )
        {
            File bundleDefaultTemplateFile = new File( this.fBundleConfigDirectory + "/default.template" );

            if ( bundleDefaultTemplateFile.exists() == true )
            {
                try
                {
                    DirFileUtilities.copyFile( bundleDefaultTemplateFile, bundleDefaultTextFile) ;
                }
                catch ( FileNotFoundException ex ) 
                {
                    throw new TCBundleConfigException( ex.toString() );
                }
                catch ( IOException ex )
                {
                    throw new TCBundleConfigException( ex.toString() );
                }
            }
        }
    }

    /**
     *
     * Get Temp property from this remanent object.
     *
     * @param propertyName - Specifies key of property
     *
     */
    public Object getTempProperty( String propertyName )
    {
        return this.fTempProperties.get( propertyName );
    }

    /**
     *
     * Compares temp property value with the parameter.
     *
     * @param propertyName - Specifies key of property
     * @param propertyValue - Specifies value of compared property
     *
     */
    public boolean isTempProperty( String propertyName, String propertyValue )
    {
        Object value = getTempProperty( propertyName );

        if ( value != null )
        {
            // Stored values may be any Object, so a non-String value never equals the String
            // argument.
            if ( value.equals( propertyValue ) )
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     *
     * Set Temp property to this remanent object.
     *
     * @param name - specifies key of property
     * @param value - specifies new value to be set
     *
     */
    public void setTempProperty( String name, Object value )
    {
        this.fTempProperties.put( name, value );
    }

    /**
     *
     * Remove Temp property from this remanent object.
     *
     * @param name - specifies key of property
     *
     */
    public void removeTempProperty( String name )
    {
        this.fTempProperties.remove( name );
    }

    /**
     *
     * Restores Bundle properties setup from physical drive files.
     *
     * @throws TCBundleConfigException
     *
     */
    private void load()
        throws
        TCBundleConfigException
    {
        // Loaded once per class loader by the first instance. Later edits to this default.txt are
        // not seen until the class is reloaded.
        if( fDefaultTCProperties == null )
        {
            fDefaultTCProperties = new Properties();

            File tcDefaultTextFile = new File( this.fSysTCConfigDirectory + "/default.txt" );

            if ( tcDefaultTextFile.exists() )
            {
                FileInputStream in = null;

                try
                {
                    in = new FileInputStream( this.fSysTCConfigDirectory + "/default.txt" );
                    fDefaultTCProperties.load( in );
                }
                catch ( IOException ex ) 
                {
                    throw new TCBundleConfigException( ex.toString() );
                }
                finally
                {
                    try
                    {
                        // The stream is closed in every case. Errors on close are ignored so they
                        // cannot hide the load outcome.
                        if (in != null)
                        {
                            in.close();
                        }
                    }
                    catch (IOException ex)
                    {
                    }
                }
            }
        }

        // This per-instance copy of TC usage sits above the shared TC defaults. A lookup that
        // misses here falls through to the defaults.
        Properties tcProperties = new Properties( fDefaultTCProperties );

        File tcUsageTextFile = new File( this.fSysTCConfigDirectory + "/usage.txt" );

        if ( tcUsageTextFile.exists() == true )
        {
            FileInputStream in = null;

            try
            {
                in = new FileInputStream( this.fSysTCConfigDirectory + "/usage.txt" );
                tcProperties.load( in );
            }
            catch ( IOException ex )
            {
                throw new TCBundleConfigException( ex.toString() );
            }
            finally
            {
                try
                {
                    if ( in != null )
                    {
                        in.close();
                    }
                }
                catch ( IOException ex )
                {
                }
            }
        }

        // Filled only once, by the first instance. Later instances reuse it even if usage.txt
        // changed on disk since.
        if ( fUsageTCProperties == null )
        {
            fUsageTCProperties = new Properties();

            File usageTextFile = new File( this.fSysTCConfigDirectory + "/usage.txt" );
            if ( usageTextFile.exists() )
            {
                FileInputStream in = null ;

                try
                {
                    in = new FileInputStream( this.fSysTCConfigDirectory + "/usage.txt" );
                    fUsageTCProperties.load(in);
                }
                catch (IOException ex)
                {
                    throw new TCBundleConfigException( ex.toString() );
                }
                finally
                {
                    try
                    {
                        if ( in != null )
                        {
                            in.close();
                        }
                    }
                    catch ( IOException ex ) {}
                }
            }
        }

        // Bundle defaults sit above both TC layers and override them key by key.
        Properties bundleDefaultProperties = new Properties( tcProperties );

        File bundleDefaultTextFile = new File( this.fSysBundleConfigDirectory + "/default.txt" );

        if ( bundleDefaultTextFile.exists() == true )
        {
            FileInputStream in = null;

            try
            {
                in = new FileInputStream( this.fSysBundleConfigDirectory + "/default.txt" );
                bundleDefaultProperties.load( in );
            }
            catch ( IOException ex )
            {
                throw new TCBundleConfigException( ex.toString() );
            }
            finally
            {
                try
                {
                    if ( in != null )
                    {
                        in.close();
                    }
                }
                catch ( IOException ex )
                {
                }
            }
        }

        // Lookup chain for getProperty: bundle usage, then bundle default, then TC usage, then TC
        // default. Example: key "x" with "1" in TC default and "2" in bundle usage returns "2".
        this.fBundleProperties = new Properties( bundleDefaultProperties );

        File bundleUsageTextFile = new File( this.fSysBundleConfigDirectory + "/usage.txt" );

        if ( bundleUsageTextFile.exists() )
        {
            FileInputStream in = null;

            try
            {
                in = new FileInputStream( this.fSysBundleConfigDirectory + "/usage.txt" );
                // The same usage.txt is read twice: once here into the chain, and once below into
                // a separate map, so save writes only usage keys and never defaults.
                this.fBundleProperties.load( in );
            }
            catch ( IOException ex )
            {
                throw new TCBundleConfigException( ex.toString() );
            }
            finally
            {
                try {
                    if ( in != null ) {
                        in.close();
                    }
                }
                catch ( IOException ex )
                {
                }
            }
        }

        // Holds only what setProperty and removeProperty change, plus what the bundle usage.txt
        // already held.
        this.fUsageBundleProperties = new Properties();

        File usageTextFile = new File( this.fSysBundleConfigDirectory + "/usage.txt" );

        if ( usageTextFile.exists() )
        {
            FileInputStream in = null;

            try
            {
                in = new FileInputStream( this.fSysBundleConfigDirectory + "/usage.txt" );
                this.fUsageBundleProperties.load( in );
            }
            catch ( IOException ex )
            {
                throw new TCBundleConfigException( ex.toString() );
            }
            finally
            {
                try
                {
                    if ( in != null )
                    {
                        in.close();
                    }
                }
                catch ( IOException ex )
                {
                }
            }
        }
    }

    /**
     *
     * Storing TC usage properties to systemTC Config location. 
     *
     * @throws TCBundleConfigException
     *
     */
    public void saveTC()
        throws
        TCBundleConfigException
    {
        FileOutputStream out = null;

        try
        {
            // Creates or truncates usage.txt and writes the whole shared TC usage map, including
            // entries set through other instances.
            out = new FileOutputStream( this.fSysTCConfigDirectory + "/" + "usage.txt" );
            fUsageTCProperties.store( out, "--- Usage Bundle Properties ---" );
        }
        catch ( IOException ex )
        {
            // The original IOException text is dropped; only this fixed message reaches the
            // caller.
            throw new TCBundleConfigException("Can't save usage.txt file!"); 
        }
        finally
        {
            try
            {
                if ( out != null)
                {
                    out.close();
                }
            }
            catch ( IOException ex )
            {
            }
        }
    }

    /**
     *
     * This Method is usually called on bundle shutting down for saving
     * 'usage' properties. It saves the ONLY 'usage' properties to config directory
     * specific for certain bundle.
     *
     * @throws TCBundleConfigException
     *
     */
    public void save()
        throws
        TCBundleConfigException
    {
        FileOutputStream out = null;

        try
        {
            // Overwrites the bundle usage.txt with exactly fUsageBundleProperties. Defaults are
            // never written back.
            out = new FileOutputStream( this.fSysBundleConfigDirectory + "/" + "usage.txt" );
            this.fUsageBundleProperties.store( out, "--- Usage Bundle Properties ---" );
        }
        catch ( IOException ex )
        {
            throw new TCBundleConfigException("Can't save usage.txt file!"); 
        }
        finally
        {
            try
            {
                if ( out != null)
                {
                    out.close();
                }
            }
            catch ( IOException ex )
            {
            }
        }
    }

    /**
     *
     * Gets property string based on delivered property name identifier of performed
     * by getProperties of this TCBundleConfig object.
     *
     * @param propertyName - Text identifier of search target property
     *
     */
    public String getProperty( String propertyName )
    {
        // Searches the whole layered chain. Returns null when no layer has the key.
        return this.fBundleProperties.getProperty( propertyName );
    }

    /**
     *
     * Compares usage property value with the parameter.
     *
     * @param propertyName - Specifies key of property
     * @param propertyValue - Specifies value of compared property
     *
     */
    public boolean isProperty( String propertyName, String propertyValue )
    {
        String value = getProperty( propertyName );

        if ( value != null )
        {
            // False when the key is missing or when propertyValue is null.
            if ( value.equals( propertyValue ) )
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     *
     * Set a property into the BundleProperties object identified by and
     * setting text string identifying name and its value. The TCProperty
     * is setup to both 'All Properties' area and TC Usage Properties - and it
     * is recorded back to config file on this.saveTC method execution.
     *
     * @param name - specifies key of property
     * @param value - specifies new value to be set
     *
     */
    public void setTCProperty( String name, String value )
    {
        this.fBundleProperties.setProperty( name, value );
        // The shared map is updated for every instance, but other instances' chains hold their own
        // TC usage copy, so their getProperty does not see this value.
        fUsageTCProperties.setProperty( name, value );
    }

    /**
     *
     * Set a property into the BundleProperties object identified by and
     * setting text string identifying name and its value. The property
     * is setup to both 'All Properties' area and Usage Properties - and it
     * is recorded back to config file on this.save method execution.
     *
     * @param name - specifies key of property
     * @param value - specifies new value to be set
     *
     */
    public void setProperty( String name, String value )
    {
        this.fBundleProperties.setProperty( name, value );
        // Written to the top layer, so it wins over any default until removed.
        this.fUsageBundleProperties.setProperty( name, value );
    }

    /**
     *
     * Removes a property from the BundleProperties object. This property
     * could have been set by this application prior or read from the
     * configuration file. The TCProperty is removed both from 'All Properties'
     * and TC Usage Properties - and it is recorded back to config file on
     * this.saveTC method execution.
     *
     * @param name - specifies key of property
     *
     */
    public void removeTCProperty( String name )
    {
        // Removes only from the top layer. If a lower layer has the key, getProperty returns that
        // lower value afterwards.
        this.fBundleProperties.remove( name );
        fUsageTCProperties.remove( name );
    }

    /**
     *
     * Removes a property from the BundleProperties object. This property
     * could have been set by this application prior or read from the
     * configuration file. 
     *
     * @param name - specifies key of property
     *
     */
    public void removeProperty( String name )
    {
        this.fBundleProperties.remove( name );
        this.fUsageBundleProperties.remove( name );
    }

    /**
     *
     * This method should be used only for reading 'all properties'
     * loaded from configuration file located on drive. If you want
     * to write (therefore store) a property permanently ONLY for
     * bundle exploited by this code or TC software, then you
     * should use:
     *
     * < this.setTCProperty( name, value ) > through 'All' and TC 'Usage'
     *
     * < this.setProperty( name, value ) > through 'All' and bundle 'Usage'
     *
     */
    public Properties getProperties()
    {
        // Returns the live object, not a copy. Hashtable methods such as get and keySet see only
        // the top layer; getProperty and stringPropertyNames see the full chain.
        return this.fBundleProperties;
    }
}
