/*
 * Holds shared constants: string keys, a pair of int flags, and subscription product IDs grouped
 * into per-region arrays. Each US and CA ID pairs with an int TYPE constant whose value is that
 * ID's position in subsSKUS_US and subsSKUS_CA, so one TYPE can index either array to pick the
 * matching regional product. The global group has a single ID and no TYPE constant.
 */
package com.camera.photo.utils;

public class GlobalContent {
    public static final String SUBPAGETYPE = "cam_sub_page_type";
    public static final String SUBSTATUE = "check_sub_statue";
    public static final String TIPSTATUE_STICKER = "check_tip_statue_sticker";
    public static final String TIPSTATUE_BACKGROUND = "check_tip_statue_background";
    public static final String TIPSTATUE_NEW = "check_tip_statue_new";
    public static final String SAVE_NOTIFICATION = "cam_notifiaction";
    /**
     * Off and on are the ints 0 and 1, so any other stored value matches neither constant.
     */
    public static final int SAVE_NOTIFICATION_OFF=0;
    public static final int SAVE_NOTIFICATION_ON=1;
    public static final String SUB_COUNTRY = "check_sub_country";
    public static final String SUB_ATTRIBUTION = "check_sub_attribution";
    public static final String SAVEDTIME_POPULAR="save_last_time_popular";
    public static final String SAVEDTIME_NEW="save_last_time_new";
    public static final String SAVEDTIME_COLLECTION="save_last_time_collectiond";
    public static final String SAVEDTIME_FEATURE="save_last_time_feature";
    public static final String LANGUAGE="cam_language";

    /**
     * Each plan has a US ID, a TYPE index and a CA ID, and the TYPE is the plan's slot in both
     * regional arrays, so adding a plan means extending the TYPE sequence and both arrays in the
     * same order.
     */
    public static final String SUB_ID_9_WEEK_US="hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
    public static final int SUB_ID_9_WEEK_TYPE=0;
    public static final String SUB_ID_9_WEEK_CA="hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go";

    public static final String SUB_ID_12_MOUNTH_US="hphotoeditor.us.12.99.month.3dayfree.0entry.7.go";
    public static final int SUB_ID_12_MOUNTH_TYPE=1;
    public static final String SUB_ID_12_MOUNTH_CA="hphotoeditor.ca.12.99.month.3dayfree.0entry.7.go";

    public static final String SUB_ID_19_MOUNTH_US="hphotoeditor.us.19.99.month.3dayfree.0entry.7.go";
    public static final int SUB_ID_19_MOUNTH_TYPE=2;
    public static final String SUB_ID_19_MOUNTH_CA="hphotoeditor.ca.19.99.month.3dayfree.0entry.7.go";

    public static final String SUB_ID_39_YEAR_US="hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
    public static final int SUB_ID_39_YEAR_TYPE=3;
    public static final String SUB_ID_39_YEAR_CA="hphotoeditor.ca.39.99.year.3dayfree.0entry.7.go";

    public static final String SUB_ID_59_YEAR_US="hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
    public static final int SUB_ID_59_YEAR_TYPE=4;
    public static final String SUB_ID_59_YEAR_CA="hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";

    public static final String SUB_ID_79_YEAR_US="hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
    public static final int SUB_ID_79_YEAR_TYPE=5;
    public static final String SUB_ID_79_YEAR_CA="hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";

    public static final String SUB_ID_99_YEAR_US="hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
    public static final int SUB_ID_99_YEAR_TYPE=6;
    public static final String SUB_ID_99_YEAR_CA="hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go";

    /**
     * This is the only ID without a regional twin or a TYPE constant, and only subsSKUS_GL refers
     * to it.
     */
    public static final String SUB_ID_9_QUARTER_GlOBAL="hphotoeditor.global.9.99.quarter.3dayfree.0entry.7.go";


    /**
     * With a single entry, index 0 is the only valid slot, so any TYPE above 0 falls outside this
     * array.
     */
    public static String[] subsSKUS_GL={
            SUB_ID_9_QUARTER_GlOBAL
    };


    /**
     * Order matters here: entry i is the US plan whose TYPE equals i, so SUB_ID_39_YEAR_TYPE,
     * which is 3, selects SUB_ID_39_YEAR_US.
     */
    public static String[] subsSKUS_US={
            SUB_ID_9_WEEK_US,
            SUB_ID_12_MOUNTH_US,
            SUB_ID_19_MOUNTH_US,
            SUB_ID_39_YEAR_US,
            SUB_ID_59_YEAR_US,
            SUB_ID_79_YEAR_US,
            SUB_ID_99_YEAR_US
    };

    /**
     * Kept in the same order as subsSKUS_US so that one TYPE value picks the matching CA plan, for
     * example 3 gives SUB_ID_39_YEAR_CA.
     */
    public static String[] subsSKUS_CA={
            SUB_ID_9_WEEK_CA,
            SUB_ID_12_MOUNTH_CA,
            SUB_ID_19_MOUNTH_CA,
            SUB_ID_39_YEAR_CA,
            SUB_ID_59_YEAR_CA,
            SUB_ID_79_YEAR_CA,
            SUB_ID_99_YEAR_CA
    };
    /**
     * These are compile-time constants, so their values are inlined into calling classes, which
     * must be rebuilt after a change.
     */
    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    public static final String SERVER_URL = "http://127.0.0.1:18080";
}
