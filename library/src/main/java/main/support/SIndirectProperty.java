package main.support;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
Checks whether a String is an indirect property and returns the property if so.
@return null if not an indirect property
*/
public class SIndirectProperty {
	
	/**
	 * Example: "***conf/app.properties::db.url" with base "/opt/app" reads
	 * "/opt/app/conf/app.properties" and returns the value of "db.url".
	 */
	public static String getProperty( String code, String baseDirectory ) {
		code = code.replaceAll( "^\\*\\*\\*", "" );
		// Needs at least one character on each side of "::"; a null code throws a
		// NullPointerException.
		if ( !code.matches( ".+::.+" ) ) {
			return null;
		}
		String[] parts = code.split( "::" );
		// Text such as "::::b" passes the pattern but splits into an empty first part.
		if ( parts[0].equals( "") ) {
			return null;
		}
		if ( parts[1].equals( "") ) {
			return null;
		}
		String sourcePath = parts[0].trim();
		// "file:" is removed before the absolute-path test, so "file:/etc/x.properties" is used as
		// "/etc/x.properties".
		sourcePath    = sourcePath.replaceAll( "^file:", "" );
		if ( !isAbsolutePath(sourcePath) ) {
			// sourcePath is a relative path. Add baseDirectory to the beginning.
			sourcePath  = baseDirectory + "/" + sourcePath;
		}
		// Parts after the second "::" are ignored; "a::b::c" reads key "b".
		String key           = parts[1].trim();
		Properties properties                 = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream( sourcePath );
			SPropertiesWithVariables propertiesWithVariables = new SPropertiesWithVariables();
			properties = propertiesWithVariables.load(fileInputStream);
		} catch ( IOException ex ) {
			// An unreadable or missing file gives null, the same result as a code that is not
			// indirect.
			return null;
		} finally {
			try {
				if ( fileInputStream != null  ) {
					fileInputStream.close(  );
				}
			} catch ( IOException ex ) {
				// nothing to do
			}
		}
		return properties.getProperty( key );
	}
	
	/**
	 * @return true if the String is an absolute path
	 */
	private static boolean isAbsolutePath( String path ) {
		// check for windows absolute path
		if ( path.matches("^[a-zA-Z]:[/\\\\].*") ) {
			return true;
		}
		// check for unix absolute path
		if ( path.matches( "^[/\\\\].+" ) ) {
			return true;
		}
		// check for path with a scheme-like prefix (i.e. file:)
		if ( path.matches( "^[a-zA-Z]+:[/\\\\].+" ) ) {
			return true;
		}
		return false;
	}

	
}
