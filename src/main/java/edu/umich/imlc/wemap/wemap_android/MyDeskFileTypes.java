/*
 * Maps a session's tags or a type name to one of two file kinds, and gives each kind its launch
 * class, theme and label colour resources, logo and starting file bytes. get(List) strips the
 * hidden tag prefix and passes the rest to get(String), so a name that get(String) does not accept
 * makes that tag count as no type. getBaseFile builds the initial contents for a new file of the
 * given kind.
 */
package edu.umich.imlc.wemap.wemap_android;

import android.content.Context;

import edu.umich.imlc.wemap.R;

import java.util.List;

public enum MyDeskFileTypes {
    WeMap(WeMapFragmentDriver.class, R.color.wemap_navigation_bar_background,
            R.color.wemap_file_type_label_background, R.drawable.minilauncher_wemap_logo),
    Unknown(null, R.color.kwl_label_yellow, R.color.kwl_label_yellow, -1);

    private Class<?> mainActivity;
    private int themeColorResource;
    private int labelColorResource;
    private int logoResource;

    private MyDeskFileTypes(Class<?> mainActivity, int themeColorResource, int labelColorResource, int logoResource) {
        this.mainActivity = mainActivity;
        this.themeColorResource = themeColorResource;
        this.labelColorResource = labelColorResource;
        this.logoResource = logoResource;
    }

    /**
     * Case-insensitive, so "wemap" or "WEMAP" both give WeMap; any other name gives Unknown, and a
     * null name throws NullPointerException.
     */
    public static MyDeskFileTypes get(String fileType) {
        return (fileType.equalsIgnoreCase("WeMap")) ? WeMap : Unknown;
    }

    /**
     * The first tag that carries the hidden prefix and names a known type wins; an empty list, or
     * tags that lack the prefix, give Unknown.
     */
    public static MyDeskFileTypes get(List<String> tags) {
        for(String tag : tags) {
            if(!tag.startsWith(Globals.HIDDEN_TAG_PREFIX))
                continue;

            String fileType = tag.substring(Globals.HIDDEN_TAG_PREFIX.length());
            MyDeskFileTypes fileTypeEnum = MyDeskFileTypes.get(fileType);

            if(fileTypeEnum != Unknown)
                return fileTypeEnum;
        }

        // Started session didn't have file type
        return MyDeskFileTypes.Unknown;
    }

    public Class<?> getMainActivity() {
        return mainActivity;
    }

    public int getAppThemeColor(Context context) {
        return context.getResources().getColor(themeColorResource);
    }

    public int getAppLabelColor(Context context) {
        return context.getResources().getColor(labelColorResource);
    }

    public int getAppLabelColorResource() {
        return labelColorResource;
    }

    public int getLogoResource() {
        return logoResource;
    }

    /**
     * For WeMap, a map protobuf holding only the file id and name is serialized; every other type
     * gets a one-byte array.
     */
    public static byte[] getBaseFile(InternalFileMetaData fileMeta,
                                     MyDeskFileTypes fileType, Globals gv) {
        byte[] baseFile;

        switch (fileType) {
            case WeMap:
                WeMapProtocolBuffer.WeMapFile_PB.Builder mapBuilder = WeMapProtocolBuffer.WeMapFile_PB.newBuilder();
                mapBuilder.setFileId(fileMeta.getId());
                mapBuilder.setFileName(fileMeta.getName());
                baseFile = mapBuilder.build().toByteArray();
                break;
            default:
                baseFile = new byte[1];
        }
        return baseFile;
    }
}
