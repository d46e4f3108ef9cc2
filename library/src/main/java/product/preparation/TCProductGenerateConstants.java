/*
 * Hard-coded profile and Windows base paths shared by the preparation launchers; changing them
 * retargets all four.
 */
package product.preparation;

public class TCProductGenerateConstants {

			public static final String PROFILE 						= "MediaSuite";
			public static final String TCF_DIR						= "C:/TC/tcf";
			public static final String TC_INSTALL_DIR				= "C:/SpeakOn_installer_dir/Windows";
			public static final String CLUSTER_ARCHIVE_PROFILE_BASE_DIR = "C:/SpeakOn_website/SpeakOn";

}
