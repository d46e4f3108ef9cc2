import java.io.File;

import core.utilities.DirFileUtilities;

import log.common.CascadingLoggerInterface;
import log.common.SimpleLogger;

import main.installation.cluster.TCClusterGenerateArchiveStructure;
import main.installation.cluster.TCClusterGenerateInventoryProperties;
import main.installation.cluster.TCClusterGenerateVersionProperties;

/**
 * Build step (this module's pom, package phase, once every bundle is in the run layout): a cluster release of an install
 * directory made by the program's own cluster generators, as the product.preparation drivers make it from their fixed
 * folders: each cluster's config/cluster_version.properties and cluster_signature.properties, the profile's
 * config/inventory.properties, and for the file stand-in (stubs/webservices) the cluster archives under
 * <data>/files/SpeakOn/MediaSuite/public/cluster with the inventory beside the version file in .../public/version.
 *
 * usage: java -cp <library class path> TCClusterRelease.java tcfDir dataDir forceVersionUpdate
 */
public class TCClusterRelease {

    public static void main(String[] args) throws Exception {
        String profile = "MediaSuite";
        // A canonical path resolves "." and ".." and relative parts, so the generators and the
        // final copy all work from one absolute tcfDir.
        String tcfDir = new File(args[0]).getCanonicalPath();
        // Worked example: dataDir "/d" gives "/d/files/SpeakOn/MediaSuite/public", with the
        // archives going to ".../public/cluster" and the inventory to ".../public/version".
        String publicDir = new File(args[1]).getCanonicalPath() + "/files/SpeakOn/" + profile + "/public";
        CascadingLoggerInterface log = new SimpleLogger(TCClusterRelease.class, 2);

        // Boolean.parseBoolean is true only for "true" in any case, so any other third argument
        // means false. A missing argument throws.
        new TCClusterGenerateVersionProperties(tcfDir, Boolean.parseBoolean(args[2]), false, log).GenerateClusterVersionProperties(profile);
        new TCClusterGenerateInventoryProperties(tcfDir, false, log).generateClusterInventoryProperties(profile);
        // A false return becomes an exception, so the build fails here instead of copying the
        // inventory into an incomplete release.
        if (!new TCClusterGenerateArchiveStructure(tcfDir, tcfDir, publicDir + "/cluster", false, log).generateClusterArchiveStructure(profile)) {
            throw new IllegalStateException("cluster archives not made");
        }
        // This copies the inventory file that the inventory step above writes, so it must come
        // after that step.
        DirFileUtilities.copyFile(new File(tcfDir + "/profile/" + profile + "/config/inventory.properties"),
            new File(publicDir + "/version/inventory.properties"));
    }
}
