package main.common;

import core.utilities.DirFileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//********************************************************************************
//Retrieves product tip information from the secured network cluster.
//********************************************************************************
public class SProductTipInfo {
    //****************************************************************************
    //The file name containing product day tip messages
    //<p>
    //The file is kept in the network cluster.
    //****************************************************************************
    private final static String PRODUCT_DAY_TIPS_FILE =
        "product_day_tips.txt";
    
    //****************************************************************************
    //The file name containing product quick tip messages
    //****************************************************************************
    private final static String PRODUCT_QUICK_TIPS_FILE =
        "product_quick_tips.txt";
    //****************************************************************************
    //Get the product day tips for the specific profile. Returns an empty array
    //if no tips can be found.
    //****************************************************************************
    public static String[] getProductDayTips(
                    String baseClusterDir,
                        String profile)
                        throws IOException {
        //Construct the full path of this configuration tips file.
        String tipMessagesPath = baseClusterDir + "/profile/" + profile +
                        "/main/config/" + PRODUCT_DAY_TIPS_FILE;
        
        //Simply call the common utility with the discovered path.
        return getProductTips(tipMessagesPath, profile);
    }
    
    //****************************************************************************
    //Get the product quick tips for the specific profile. Returns an empty array
    //if no tips can be found.
    //****************************************************************************
    public static String[] getProductQuickTips(
                    String baseClusterDir,
                        String profile)
                        throws IOException {
        //Construct the full path of this configuration tips file.
        String tipMessagesPath = baseClusterDir + "/profile/" + profile +
                        "/main/config/" + PRODUCT_QUICK_TIPS_FILE;
        
        //Simply call the common utility with the discovered path.
        return getProductTips(tipMessagesPath, profile);
    }

    //****************************************************************************
    //Low level utility to retrieve the tips when given the path.
    //****************************************************************************
    private static String[] getProductTips(
                                String tipMessagesPath,
                                    String profile) throws IOException {
        //Return an empty list if the specified file doesn't exist.
        if (!new File(tipMessagesPath).exists()) {
            // A missing file yields an empty array rather than an exception. IOException comes
            // only from the read below.
            return new String[0];
        }
        
        //Read the whole tips file.
        final String fileContent = DirFileUtilities.fileToString(tipMessagesPath);
        
        //Now create a list of all lines in this file, trimmed, with blank lines
        //and comment lines removed.
        List<String> tipList = new ArrayList<String>();
        // Lines are split on "\n" only, and the per-line trim strips the "\r" left by CRLF files.
        // Trimming the whole content first means an empty file gives one "" line, which is
        // skipped, so the result is empty.
        String[] lines = fileContent.trim().split("\n");
        
        //Now iterate through all lines.
        for(int i = 0; i < lines.length; i++) {
            // For example, "a\r\n\r\n  # x\r\nb" yields {"a", "b"}.
            final String line = lines[i].trim();
                
            //Ignore null and empty lines and # comment lines.
            if ((line == null) || (line.equals("")) || 
                                            (line.startsWith("#"))) {
                // A line counts as a comment only when "#" is its first non-blank character; a "#"
                // later in the line is kept.
                continue;
            }
                
            // File order is preserved and duplicate lines are kept.
            tipList.add(line);
        }
        
        //Now produce the tips as a string array from the cleaned up list.
        return tipList.toArray(new String[0]);
    }
}
