package com.st.components.util;

/**
 * @brief   Object providing services for Version parsing
 */
public class UtilVersion
{
    // Private attributes
    /** @brief snapshot cte */
    private static final String SoftwareVersion_SnapshotCte =   "-SNAPSHOT";
    /** @brief release extension cte */
    private static final String PackFile_ReleaseExtensionCte = "RC";
    /**@brief SW file name Alpha extension */
    private static final String FileVersion_AlphaExtensionCte = "-A";
    /**@brief SW file name Beta extension */
    private static final String FileVersion_BetaExtensionCte = "-B";
    /** @brief FW file name Release extension */
    private static final String FileVersion_ReleaseExtensionCte = "-RC";

    /**@brief SW file name Alpha shift */
    private static final int FileVersion_AlphaShiftCte =  -100;
    /**@brief SW file name Beta shift */
    private static final int FileVersion_BetaShiftCte = -60;
    /** @brief FW file name Release shift */
    private static final int FileVersion_ReleaseShiftCte = -30;
    /** @brief FW file name Patch Shift */
    private static final long FileVersion_PatchShiftCte = 100;
    /** @brief FW file name Minor Shift */
    private static final long FileVersion_MinorShiftCte = (FileVersion_PatchShiftCte*1000);
    /** @brief FW file name Major Shift */
    private static final long FileVersion_MajorShiftCte = (FileVersion_MinorShiftCte*100) ;

    /**
	 * @brief   extract version number
	 * @param	sStringVersion
	 * @return	the version number
	 */
	public static long extractNumber (String sStringVersion) 
    {
        // Result is major*10,000,000 + minor*100,000 + patch*100 + suffix shift + suffix number;
        // e.g. "1.2.3-RC4" gives 10,000,000 + 200,000 + 300 - 30 + 4 = 10,200,274.
        long lVersion=0;
        // extract string version
        int iStartIndex = sStringVersion.lastIndexOf(".");
        // Without any '.' the string is not parsed at all and 0 is returned.
        if (iStartIndex != -1) {
            // get string part
            String sPatchName = sStringVersion.substring(iStartIndex+1);
            // extract value
            int iStopIndex = iStartIndex;
            String sExtension="";
            // Checked in this order, so "-RC" wins over bare "RC" and alpha sorts below beta below
            // release: -100, -60, -30 before the suffix number is added.
            if (sPatchName.contains(FileVersion_AlphaExtensionCte)) {
                sExtension = FileVersion_AlphaExtensionCte;
                lVersion = FileVersion_AlphaShiftCte;
            } else if (sPatchName.contains(FileVersion_BetaExtensionCte)) {
                sExtension = FileVersion_BetaExtensionCte;
                lVersion = FileVersion_BetaShiftCte;
            } else if (sPatchName.contains(FileVersion_ReleaseExtensionCte)) {
                sExtension = FileVersion_ReleaseExtensionCte;
                lVersion = FileVersion_ReleaseShiftCte;
            } else if (sPatchName.contains(PackFile_ReleaseExtensionCte)) {
                sExtension = PackFile_ReleaseExtensionCte;
                lVersion = FileVersion_ReleaseShiftCte;
            }
            if (!sExtension.isEmpty()) {
                iStartIndex = sPatchName.indexOf(sExtension);
                // A "-SNAPSHOT" tail after the suffix number is dropped so only the digits reach
                // the Long parse.
                int iSnapshotIndex = sPatchName.indexOf(SoftwareVersion_SnapshotCte,iStartIndex);
                if (iSnapshotIndex != -1) {
                    sPatchName = sPatchName.substring(0,iSnapshotIndex);
                }
                // The suffix number must be numeric; an empty or non-digit tail throws
                // NumberFormatException to the caller.
                lVersion +=  (new Long(sPatchName.substring(iStartIndex+sExtension.length())));
                sPatchName = sPatchName.substring(0, iStartIndex);
            }
            
            // With a suffix, only the text before it is the patch; "3-RC4" gives patch 3. A patch
            // with an unknown suffix still throws.
            lVersion += (new Long(sPatchName)) * FileVersion_PatchShiftCte;

            // Walks left from the patch dot; minor and major are optional, so "2.3" yields only
            // minor and patch.
            iStartIndex = sStringVersion.lastIndexOf(".", iStopIndex-1);
            if (iStartIndex != -1) {
                // get string part
                String sName = sStringVersion.substring(iStartIndex+1,iStopIndex);
                lVersion += (new Long(sName)) * FileVersion_MinorShiftCte;
                // major
                iStopIndex = iStartIndex;
                iStartIndex = sStringVersion.lastIndexOf(".", iStopIndex-1);
                if (iStartIndex != -1) {
                    // get string part
                    sName = sStringVersion.substring(iStartIndex+1,iStopIndex);
                    // Any components left of the major are ignored.
                    lVersion += (new Long(sName)) * FileVersion_MajorShiftCte;
                }
            }
        }
        return lVersion;
    }

    /** 
    * @brief   Convert version to integer
    * @param	sVersion in String format
    * @return	the version to int
    */
    public static int versionToInt(String sVersion)
    {
        // Encoding is major*10000 + minor*100 + patch, so "1.2.3-b" gives 10203; parts of 100 or
        // more overlap the next field.
        int iVersion=0;
        String[] versionParts = sVersion.split("\\.");
        // A single component without a dot returns 0.
        if (versionParts.length >= 2) {
            try {
                iVersion = Integer.valueOf(versionParts[0]) * 10000;
                iVersion += Integer.valueOf(versionParts[1]) * 100;
                if (versionParts.length > 2) {
                    String[] addParts = versionParts[2].split("-");
                    iVersion += Integer.valueOf(addParts[0]);
                }
            }
            catch (NumberFormatException ex){
                // Any non-numeric part makes the whole result 0 rather than a partial value.
                iVersion = 0;
            }
        }
        
        return iVersion;
    }
}
