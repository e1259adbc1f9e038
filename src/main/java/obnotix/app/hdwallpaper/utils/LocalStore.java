/*
 * Keeps the app's cached catalogue, favourites, recently viewed wallpapers, GIFs, colors and app
 * settings in a local SQLite database behind one shared helper instance. The catlist, fav, latest,
 * recent and featured tables share one wallpaper column layout. So one projection (recentColumns),
 * one insert routine and one Wallpaper-building loop with a color filter serve all of them. Image
 * URLs for categories and wallpapers go through urlCodec.encode on write, and the readers apply
 * urlCodec.decode to the same columns. The data methods open the database themselves and close it
 * when done. Because the helper hands out one cached SQLiteDatabase object, a method must not call
 * another one while still holding a handle. loadAbout and saveAbout move a single about row to and
 * from static AppConfig fields, and onUpgrade adds columns to older schemas.
 */
package obnotix.app.hdwallpaper.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obnotix.app.hdwallpaper.model.AppInfo;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Gif;
import obnotix.app.hdwallpaper.model.Wallpaper;

/**
 * Schema version 5 is passed to SQLiteOpenHelper. onCreate builds all nine tables in their current
 * layout, while onUpgrade only adds columns.
 */
public class LocalStore extends SQLiteOpenHelper {
    /**
     * Assigned both by getInstance and by the constructor, so whichever helper was constructed
     * last becomes the shared one.
     */
    @SuppressLint("StaticFieldLeak")
    private static LocalStore sInstance;
    /**
     * The file name identifies the database on disk. A different name would open a fresh, empty
     * database rather than the existing one.
     */
    private static String databaseName="nhdwall.db";

    /**
     * Autoincrement primary key for every table except about. Because AUTOINCREMENT never reuses
     * an id, even after rows are deleted, ordering by it descending lists the most recently
     * inserted rows first.
     */
    private static String idColumn="id";
    private final Context context;
    /**
     * img holds the encoded image URL and tot_wall is kept as text. insertCategory fills cid,
     * cname, img and tot_wall.
     */
    private static final String createCatTable= "CREATE TABLE IF NOT EXISTS cat("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,tot_wall TEXT);";
    private static final String createColorsTable="CREATE TABLE IF NOT EXISTS colors("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,cid TEXT,hex TEXT,color_image TEXT);";
    /**
     * views is NUMERIC, so numeric strings written to it are stored as numbers and ORDER BY views
     * sorts numerically. avg_rate is TEXT, so ordering by it compares the stored strings.
     */
    private static final String createCatlistTable="CREATE TABLE IF NOT EXISTS catlist("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,pid TEXT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String createFavTable="CREATE TABLE IF NOT EXISTS fav("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,pid TEXT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";

    private static final String createLatestTable="CREATE TABLE IF NOT EXISTS latest("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,pid TEXT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    private static final String createRecentTable="CREATE TABLE IF NOT EXISTS recent("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,pid TEXT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";

    private static final String createFeaturedTable="CREATE TABLE IF NOT EXISTS featured("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,pid TEXT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,type TEXT,res TEXT,size TEXT,colors TEXT);";
    /**
     * Rows are keyed by gid, which updateGifStats and isGifSaved match on. Unlike the wallpaper
     * tables, this table has no cid or type column.
     */
    private static final String createGifTable="CREATE TABLE IF NOT EXISTS gif("+idColumn+" integer PRIMARY KEY AUTOINCREMENT,gid TEXT,image TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,res TEXT,size TEXT);";

    /**
     * The projection used for all five wallpaper tables, not only recent. Every column the readers
     * fetch by name must appear here, since getColumnIndex returns -1 for a column left out.
     * Querying a table that lacks any of these columns fails in SQLite.
     */
    private String [] recentColumns = {  idColumn,
            "pid",
            "cid",
            "cname",
            "img_thumb",
            "img",
            "views",
            "total_rate",
            "avg_rate",
            "total_download",
            "tags",
            "type",
            "res",
            "size",
            "colors"
    };


    /**
     * Projection for the cat table read by getCategories.
     */
    private String [] categoryColumns = {  idColumn,
            "cid",
            "cname",
            "img_thumb",
            "img",
            "tot_wall"
    };

    /**
     * Projection for the colors table read by getColors.
     */
    private String [] colorColumns = {  idColumn,
            "cid",
            "hex",
            "color_image"
    };


    /**
     * Projection for the gif table, shared by getGifs and isGifSaved.
     */
    private String [] gifColumns = {  idColumn,
            "gid",
            "image",
            "views",
            "total_rate",
            "avg_rate",
            "total_download",
            "tags",
            "res",
            "size"
    };


    /**
     * The about table has no id column, so this projection has none either. loadAbout reads each
     * value by name, so the order here does not matter.
     */
    private String [] aboutColumns = {  "name",
            "logo",
            "version",
            "author",
            "contact",
            "email",
            "website",
            "desc",
            "sharetext",
            "privacy",
            "ad_pub",
            "ad_banner",
            "ad_inter",
            "isbanner",
            "isinter",
            "click",
            "isportrait",
            "islandscape",
            "issquare",
            "gAdverType",
            "f_link"};


    /**
     * Built once in the constructor from the same context. The readers call decode on exactly the
     * columns the writers pass through encode.
     */
    private AppHelper urlCodec;
    /**
     * No database is opened here. SQLiteOpenHelper opens the file on the first getReadableDatabase
     * or getWritableDatabase call, and that is when onCreate or onUpgrade runs. Calling this
     * constructor directly with an activity context replaces the shared instance with one holding
     * that context.
     */
    public LocalStore(Context context) {
        super(context, databaseName, null, 5);
        this.context = context;
        sInstance = this;
        urlCodec = new AppHelper(context);
    }

    /**
     * Returns true when at least one recent row carries this pid. It opens and closes its own
     * handle, which is why addToRecent closes its cursor and handle before calling it.
     */
    private  Boolean existsInRecent(String pid){
        SQLiteDatabase recentsEntries = getReadableDatabase();
        Cursor recentCursor = recentsEntries.query("recent",recentColumns,"pid=?",new String[]{String.valueOf(pid)},null,null, null);
        // A null cursor is treated as absent.
        Boolean exists = recentCursor != null && recentCursor.getCount() > 0;
        if (recentCursor != null) {
            recentCursor.close();
        }
        recentsEntries.close();
        return exists;
    }


    /**
     * Same check as existsInRecent for any table name. The name is inserted into the SQL
     * unchecked, and because the projection is recentColumns, only the five wallpaper tables can
     * be queried without an SQLite error.
     */
    private  Boolean existsInTable(String pid,String table){
        SQLiteDatabase db = getReadableDatabase();
        Cursor recentCursor = db.query(table,recentColumns,"pid=?",new String[]{String.valueOf(pid)},null,null, null);
        Boolean exists = recentCursor != null && recentCursor.getCount() > 0;
        if (recentCursor != null) {
            recentCursor.close();
        }
        db.close();
        return exists;
    }

    /**
     * synchronized keeps two threads from both seeing null and creating two helpers. The
     * application context is stored, so the static field does not pin an activity.
     */
    public static synchronized LocalStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalStore(context.getApplicationContext());
        }
        return sInstance;
    }


    /**
     * Deletes every row of the named table. AUTOINCREMENT keeps counting from the old maximum, so
     * rows inserted afterwards still get higher ids. A failure is printed and swallowed, and the
     * handle is then left open.
     */
    public void clearTable(String table){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(table,null,null);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same effect as clearTable("colors"). getColors reads whatever rows exist, so this runs
     * before a fresh set of insertColor calls to avoid duplicates.
     */
    public void clearColors(){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("colors",null,null);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call adds a row without checking cid, so inserting the same category twice makes
     * getCategories return it twice. clearCategories empties the table first for a full reload.
     */
    public  void insertCategory(Category category){
        SQLiteDatabase db = this.getWritableDatabase();

        // Spaces become %20 before encoding; for example, "a b.jpg" is encoded as "a%20b.jpg". A
        // null image throws NullPointerException after the database is already open.
        String cimg=urlCodec.encode(category.getImage().replace(" ", "%20"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("cid", category.getId());
        contentValues.put("cname", category.getName());
        contentValues.put("img", cimg);
        contentValues.put("tot_wall", category.getTotalWallpapers());
        db.insert("cat", null, contentValues);
        db.close();
    }
    /**
     * Removes every row whose cid matches, in any table that has a cid column. The gif table has
     * none, so there the error is printed and nothing is deleted.
     */
    public void deleteByCid(String table,String cid){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(table, "cid=?", new String[]{cid});
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Writes the same four values into every row with this pid in fav, catlist, latest and recent;
     * featured is not touched. Unlike updateGifStats, the view count is stored as given, without
     * adding one.
     */
    public void updateWallpaperStats(String pid,String total_view,String total_download,String res, String size){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // A numeric string here is converted to a number by the NUMERIC column, so later ORDER BY
        // views still sorts by value.
        contentValues.put("views",total_view);
        contentValues.put("total_download",total_download);
        contentValues.put("res",res);
        contentValues.put("size", size);

        // An update that matches no row leaves that table unchanged, so a pid present in only some
        // tables is fine.
        db.update("fav",contentValues,"pid=?",new String[]{pid});
        db.update("catlist",contentValues,"pid=?",new String[]{pid});
        db.update("latest",contentValues,"pid=?",new String[]{pid});
        db.update("recent",contentValues,"pid=?",new String[]{pid});
        db.close();
    }


    /**
     * No duplicate check on cid, so a reload has to be preceded by clearColors.
     */
    public  void insertColor(ColorItem color){


        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("cid", color.getId());
        contentValues.put("hex", color.getColor());
        contentValues.put("color_image",  color.getColorImage());
        db.insert("colors", null, contentValues);
        db.close();
    }

    /**
     * Stores one more view than the value passed in, then the download count, resolution and size,
     * for every row with this gid.
     */
    public  void updateGifStats(String gid,String total_view,String total_download, String res, String size){

        SQLiteDatabase db = this.getWritableDatabase();
       // For example, "41" is stored as 42. A null or non-integer string throws
       // NumberFormatException before any row is written.
       int tot_view=Integer.parseInt(total_view)+1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("views", tot_view);
        contentValues.put("total_download", total_download);
        contentValues.put("res", res);
        contentValues.put("size", size);
        db.update("gif",contentValues,"gid=?",new String[]{gid});
        db.close();
    }


    /**
     * Copies the stored about row into AppConfig fields and AppConfig.appInfo, then returns TRUE.
     * It returns FALSE when the table is empty, leaving AppConfig as it was.
     */
    public Boolean loadAbout(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("about",aboutColumns,null,null,null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
            // Every pass of the loop reads the row the cursor was moved to here. saveAbout keeps
            // the table at a single row.
            cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String appName = cursor.getString(cursor.getColumnIndex("name"));
                String appLogo = cursor.getString(cursor.getColumnIndex("logo"));
                String appDesc = cursor.getString(cursor.getColumnIndex("desc"));
                String appVer = cursor.getString(cursor.getColumnIndex("version"));
                String appAuthor = cursor.getString(cursor.getColumnIndex("author"));
                String appContact = cursor.getString(cursor.getColumnIndex("contact"));
                String appEmail = cursor.getString(cursor.getColumnIndex("email"));
                String appWebsite = cursor.getString(cursor.getColumnIndex("website"));
                String appPrivacy = cursor.getString(cursor.getColumnIndex("privacy"));
                String appShare = cursor.getString(cursor.getColumnIndex("sharetext"));

                String newft_extra=cursor.getString(cursor.getColumnIndex("gAdverType"));
                String newft_more=cursor.getString(cursor.getColumnIndex("f_link"));
                // The website column carries two comma-separated fields: an on/off flag and an id.
                // For example, "true,ID" sets appOpenAdEnabled to true and appOpenAdId to "ID".
                // With limit -1, "true," still yields two items, so the id becomes "". A value
                // without a comma throws ArrayIndexOutOfBoundsException on arr[1], and a null
                // value throws on equals.
                if (!appWebsite.equals("")) {
                    String [] arr = appWebsite.split(",", -1);
                    AppConfig.appOpenAdEnabled=Boolean.parseBoolean(arr[0]);
                    AppConfig.appOpenAdId=arr[1];
                    // Both values are also handed to PrefsManager, not just to AppConfig.
                    PrefsManager.setAppOpenAd(AppConfig.appOpenAdEnabled);
                    PrefsManager.setAppOpenAdId(AppConfig.appOpenAdId);
                }
                AppConfig.admobBannerId =cursor.getString(cursor.getColumnIndex("ad_banner"));
                AppConfig.admobInterstitialId =cursor.getString(cursor.getColumnIndex("ad_inter"));
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text gives false.
                AppConfig.admobBannerEnabled =  Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isbanner")));
                AppConfig.admobInterstitialEnabled =  Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isinter")));
                AppConfig.publisherId=cursor.getString(cursor.getColumnIndex("ad_pub"));
                // A null or non-numeric click value throws NumberFormatException here and ends
                // loadAbout before appInfo is built.
                AppConfig.admobInterstitialClicks=Integer.parseInt(cursor.getString(cursor.getColumnIndex("click")));
                AppConfig.portraitEnabled =Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isportrait")));
                AppConfig.landscapeEnabled =Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("islandscape")));
                AppConfig.squareEnabled =Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("issquare")));
                AppConfig.adLink=cursor.getString(cursor.getColumnIndex("f_link"));
                AppConfig.adTypeJson =cursor.getString(cursor.getColumnIndex("gAdverType"));
                // The raw website string is kept in appInfo unchanged. The last two arguments are
                // f_link then gAdverType, the same values just copied into adLink and adTypeJson.
                AppConfig.appInfo =  new AppInfo(appName,appLogo,appDesc,appVer,appAuthor,appContact,
                        appEmail,appWebsite,appPrivacy, appShare,newft_more,newft_extra);
            }
            cursor.close();
            db.close();
            return Boolean.TRUE;
        }else{
            cursor.close();
            db.close();
            return Boolean.FALSE;
        }
    }

    /**
     * Returns every stored category, or an empty list when the table has none. With no ORDER BY,
     * rows come back in whatever order SQLite returns them.
     */
    public ArrayList<Category> getCategories(){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Category> dataArray = new ArrayList<>();
        Cursor cursor = db.query("cat",categoryColumns,null,null,null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
             cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String catid =  cursor.getString(cursor.getColumnIndex("cid"));
                String catname =  cursor.getString(cursor.getColumnIndex("cname"));
                // Only img is stored, so the one decoded URL is passed as both the image and the
                // thumbnail argument below.
                String catimg =  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img")));
                String tot_wall =  cursor.getString(cursor.getColumnIndex("tot_wall"));
                dataArray.add(new Category(catid, catname, catimg, catimg,  tot_wall));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return dataArray;
    }
    /**
     * Records a viewed wallpaper in three steps: trim the table, remove any earlier row with the
     * same pid, then insert a fresh row. The fresh row gets the highest id, so a re-viewed
     * wallpaper moves to the top of getRecentByType.
     */
    public  void addToRecent(Wallpaper wall){


        SQLiteDatabase recentsEntries = this.getWritableDatabase();
        Cursor recentCursor = recentsEntries.query("recent",recentColumns,null,null,null,null,null);

        // keep the recent list bounded by dropping the first stored entry
        if(recentCursor != null) {
            // The trim runs before the insert and only when more than 20 rows exist. From 20 rows,
            // the insert gives 21; the next call sees 21, deletes one pid and inserts one, so the
            // table settles at 21 rows. The delete removes every row carrying the first row's pid.
            if(recentCursor.getCount()>20){
                recentCursor.moveToFirst();
                String fitem=recentCursor.getString(recentCursor.getColumnIndex("pid"));
                recentsEntries.delete("recent","pid=?",new String[]{fitem});
            }
        }
        // Closed here because existsInRecent and the later steps each open and close the shared
        // handle themselves.
        recentCursor.close();
        recentsEntries.close();

        // Deleting the old row, rather than skipping the insert, is what moves a repeat view to
        // the newest id.
        if (this.existsInRecent(wall.getId())) {
            SQLiteDatabase db  = this.getWritableDatabase();

            db.delete("recent","pid=?",new String[]{String.valueOf(wall.getId())});
            db.close();
        }
        SQLiteDatabase  db = this.getWritableDatabase();
        // Both URLs get the same space-to-%20 step and encoding as in insertIfAbsent, so the
        // readers can decode either table the same way.
        String img=urlCodec.encode(wall.getImage().replace(" ", "%20"));
        String im_thumb=urlCodec.encode(wall.getThumb().replace(" ", "%20"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", wall.getId());
        // The reading methods rebuild Wallpaper from these same columns, so this pairing must stay
        // in step with theirs.
        contentValues.put("cid", wall.getCategoryId());
        contentValues.put("cname", wall.getCategoryName());
        contentValues.put("img",img);
        contentValues.put("img_thumb", im_thumb);
        // The views value must be an integer string. Anything else throws NumberFormatException
        // before the insert.
        contentValues.put("views", Integer.parseInt(wall.getViews()));
        contentValues.put("total_rate", wall.getTotalRate());
        contentValues.put("avg_rate", wall.getRateAvg());
        contentValues.put("total_download", wall.getTotalDownload());
        contentValues.put("tags", wall.getTags());
        contentValues.put("type", wall.getType());
        contentValues.put("res", wall.getResolution());
        contentValues.put("size", wall.getSize());
        contentValues.put("colors", wall.getColors());
        // AUTOINCREMENT gives this row an id above every id ever used in the table, including
        // deleted ones.
        db.insert("recent", null, contentValues);
        db.close();
    }


    /**
     * Returns every stored color in query order, or an empty list when there are none.
     */
    public ArrayList<ColorItem> getColors(){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ColorItem> dataArray = new ArrayList<>();
        Cursor cursor = db.query("colors",colorColumns,null,null,null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String catid =  cursor.getString(cursor.getColumnIndex("cid"));
                // The colors table stores no name, so each ColorItem is built with an empty one.
                String catname =  "";
                String hex =  cursor.getString(cursor.getColumnIndex("hex"));
                String catimg =  cursor.getString(cursor.getColumnIndex("color_image"));
                dataArray.add(new ColorItem(catid, catname,hex,catimg));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return dataArray;
    }

    /**
     * Returns every stored GIF, with the flag argument set to false and the image URL decoded.
     */
    public ArrayList<Gif> getGifs(){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Gif> dataArray = new ArrayList<>();
        Cursor cursor = db.query("gif",gifColumns,null,null,null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String gid=  cursor.getString(cursor.getColumnIndex("gid"));
                String image=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("image")));
                // getString on a NUMERIC value gives its decimal text, for example 42 becomes
                // "42".
                String views=  cursor.getString(cursor.getColumnIndex("views"));
                String total_rate=  cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate=  cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download=  cursor.getString(cursor.getColumnIndex("total_download"));
                String tags=  cursor.getString(cursor.getColumnIndex("tags"));
                String res=  cursor.getString(cursor.getColumnIndex("res"));
                String size=  cursor.getString(cursor.getColumnIndex("size"));
                Gif wall = new Gif(gid, image, views, total_rate, avg_rate, total_download, tags, false);
                wall.setResolution(res);
                wall.setSize(size);
                dataArray.add(wall);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return dataArray;
    }

    /**
     * Inserts the wallpaper into the given wallpaper table only if no row there has its pid. An
     * existing row is left as it is, stats included, so updateWallpaperStats is the way to refresh
     * it.
     */
    public  void insertIfAbsent(Wallpaper wall,String table){

        // existsInTable opens and closes its own handle before this method opens the writable one
        // for the insert.
        if (!this.existsInTable(wall.getId(),table)) {
            String img=urlCodec.encode(wall.getImage().replace(" ", "%20"));
            String im_thumb=urlCodec.encode(wall.getThumb().replace(" ", "%20"));
            ContentValues contentValues = new ContentValues();
            contentValues.put("pid", wall.getId());
            contentValues.put("cid", wall.getCategoryId());
            contentValues.put("cname", wall.getCategoryName());
            contentValues.put("img", img);
            contentValues.put("img_thumb", im_thumb);
            // As in addToRecent, views has to parse as an integer. Otherwise NumberFormatException
            // is thrown before the database is opened.
            contentValues.put("views", Integer.parseInt(wall.getViews()));
            contentValues.put("total_rate", wall.getTotalRate());
            contentValues.put("avg_rate", wall.getRateAvg());
            contentValues.put("total_download", wall.getTotalDownload());
            contentValues.put("tags", wall.getTags());
            contentValues.put("type", wall.getType());
            contentValues.put("res", wall.getResolution());
            contentValues.put("size", wall.getSize());
            contentValues.put("colors", wall.getColors());
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(table, null, contentValues);
            db.close();
        }
    }

    /**
     * Keeps the fav table, which the favourites page lists, in step with a favourite mark.
     */
    public void setFavourite(Wallpaper wall, boolean favourite) {
        // Marking twice adds only one row, through insertIfAbsent. Unmarking deletes every fav row
        // with the pid and does nothing if none exists.
        if (favourite) {
            insertIfAbsent(wall, "fav");
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("fav", "pid=?", new String[]{wall.getId()});
            db.close();
        }
    }

    /**
     * Returns recent rows of one type, newest first, filtered by the comma-separated colorstring.
     * colorstring must not be null, and an empty string means no color filter.
     */
    public ArrayList<Wallpaper> getRecentByType(String type,String colorstring,String limit){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Wallpaper> dataArray = new ArrayList<>();

        String order_by=idColumn+" DESC";
        // limit becomes the LIMIT clause, and null means no limit. It applies before the color
        // filter, so limit "10" with a filter can return fewer than ten wallpapers.
        Cursor cursor= db.query("recent",recentColumns,"type=?",new String[]{String.valueOf(type)},null,null,order_by,limit);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String pid=  cursor.getString(cursor.getColumnIndex("pid"));
                String cid=  cursor.getString(cursor.getColumnIndex("cid"));
                String cname=  cursor.getString(cursor.getColumnIndex("cname"));
                String image=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img")));
                String img_thumb=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img_thumb")));
                // Read through getInt so the NUMERIC value comes back as digits, for example 42
                // becomes "42".
                String views=  String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String total_rate=  cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate=  cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download=  cursor.getString(cursor.getColumnIndex("total_download"));
                String tags=  cursor.getString(cursor.getColumnIndex("tags"));
                String types=  cursor.getString(cursor.getColumnIndex("type"));
                String res=  cursor.getString(cursor.getColumnIndex("res"));
                String size=  cursor.getString(cursor.getColumnIndex("size"));
                // Doubling each comma and splitting leaves an empty item between colors, e.g.
                // "red,blue" becomes "red,,blue" and then ["red","","blue"]. List.remove("") drops
                // only the first empty item, so with "a,b,c" a stray "" stays behind but never
                // matches a filter color. The doubled string, not the stored one, is what the
                // Wallpaper receives. A null colors column throws NullPointerException here.
                String colors=  cursor.getString(cursor.getColumnIndex("colors")).replace(",",",,");
                List<String> colorList=new ArrayList<>(Arrays.asList(colors.split(",")));
                colorList.remove("");
                // String.split drops trailing empty items and remove("") drops one leading empty
                // item. So "" gives an empty filter, and both "red," and ",red" give ["red"].
                List<String> filterColors=new ArrayList<>(Arrays.asList(colorstring.split(",")));
                filterColors.remove("");
                // without a color filter every row is taken, otherwise only rows sharing a filter color
                if (filterColors.size()>0){
                    // When a filter is set, a row with an empty colors column yields an empty
                    // colorList and is skipped.
                    if (colorList.size()>0) {
                        for (String color:filterColors) {
                            if (colorList.contains(color)){
                                Wallpaper wall = new Wallpaper(pid, cid, cname, image, img_thumb, colors, views, total_rate, avg_rate, total_download, tags, types, false);
                                wall.setResolution(res);
                                wall.setSize(size);
                                dataArray.add(wall);
                                // Stopping at the first shared color adds a row once, even if it
                                // matches several filter colors.
                                break;
                            }
                        }
                    }
                }else{
                    Wallpaper wall = new Wallpaper(pid, cid, cname, image, img_thumb, colors, views, total_rate, avg_rate, total_download, tags, types, false);
                    wall.setResolution(res);
                    wall.setSize(size);
                    dataArray.add(wall);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return dataArray;
    }


    /**
     * The old row is deleted only once the new one is built, so an exception while building it,
     * such as a null AppConfig field, keeps the old row.
     */
    public void saveAbout(){
        // Values go to text columns. The Boolean fields are written through toString, so
        // loadAbout's parseBoolean reads "true" or "false" back, and an unset Boolean throws
        // NullPointerException into the catch.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name",AppConfig.appInfo.getName());
            contentValues.put("logo",AppConfig.appInfo.getLogo());
            contentValues.put("version",AppConfig.appInfo.getVersion());
            contentValues.put("author",AppConfig.appInfo.getAuthor());
            contentValues.put("contact",AppConfig.appInfo.getContact());
            contentValues.put("email", AppConfig.appInfo.getEmail());
            // website carries the flag,id pair that loadAbout splits, written back unchanged from
            // appInfo.
            contentValues.put("website", AppConfig.appInfo.getWebsite());
            contentValues.put("desc", AppConfig.appInfo.getDesc());
            contentValues.put("sharetext",AppConfig.appInfo.getShareText());
            contentValues.put("privacy",AppConfig.appInfo.getPrivacy());
            contentValues.put("ad_pub", AppConfig.publisherId);
            contentValues.put("ad_banner", AppConfig.admobBannerId);
            contentValues.put("ad_inter", AppConfig.admobInterstitialId);
            contentValues.put("isbanner",AppConfig.admobBannerEnabled.toString());
            contentValues.put("isinter",  AppConfig.admobInterstitialEnabled.toString());
            contentValues.put("isportrait",  AppConfig.portraitEnabled.toString());
            contentValues.put("islandscape",  AppConfig.landscapeEnabled.toString());
            contentValues.put("issquare",  AppConfig.squareEnabled.toString());
            // admobInterstitialClicks is written into a TEXT column and read back with
            // Integer.parseInt in loadAbout.
            contentValues.put("click",  AppConfig.admobInterstitialClicks);
            contentValues.put("gAdverType", AppConfig.adTypeJson);
            contentValues.put("f_link", AppConfig.adLink);
            SQLiteDatabase db = this.getWritableDatabase();
            // The delete runs first so the table keeps the single row that loadAbout reads.
            db.delete("about", null, null);
            db.insert("about", null, contentValues);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same effect as clearTable("cat"), but without the catch, so a database error reaches the
     * caller. getCategories then returns an empty list until insertCategory runs again.
     */
    public void clearCategories(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("cat",null,null);
        db.close();
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // about is the only table without an id column; saveAbout's delete-then-insert keeps
            // it at one row.
            String createAbout = "CREATE TABLE IF NOT EXISTS about(name TEXT, logo TEXT, version TEXT, author TEXT, contact TEXT, email TEXT, website TEXT, desc TEXT, sharetext TEXT, privacy TEXT, ad_pub TEXT, ad_banner TEXT, ad_inter TEXT, isbanner TEXT, isinter TEXT, isportrait TEXT, islandscape TEXT, issquare TEXT, click TEXT, gAdverType TEXT, f_link TEXT);";
            db.execSQL(createAbout);
            db.execSQL(createCatTable);
            db.execSQL(createGifTable);
            db.execSQL(createColorsTable);
            db.execSQL(createCatlistTable);
            db.execSQL(createFavTable);
            db.execSQL(createLatestTable);
            db.execSQL(createRecentTable);
            db.execSQL(createFeaturedTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // The ALTERs run on the helper's own connection, inside its upgrade transaction.

            // The switch has no break statements, so it falls through: from version 1 or 2 every
            // ALTER below runs (22 statements, then the 11 under case 3, 33 in all), from 3 only
            // the last 11, and from 4 none. The tables recent and featured receive no ALTERs. An
            // exception from any statement, such as a column that already exists, skips all later
            // statements and is thrown on, so the upgrade transaction rolls back and the version
            // stays as it was.
            switch (oldVersion) {
                case 1:
                case 2:
                    db.execSQL("ALTER TABLE gif ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE gif ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE gif ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE gif ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE latest ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE latest ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE latest ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE latest ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE fav ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE fav ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE fav ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE fav ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE catlist ADD 'total_rate' TEXT");
                    db.execSQL("ALTER TABLE catlist ADD 'avg_rate' TEXT");
                    db.execSQL("ALTER TABLE catlist ADD 'total_download' TEXT");
                    db.execSQL("ALTER TABLE catlist ADD 'tags' TEXT");

                    db.execSQL("ALTER TABLE about ADD 'ad_pub' TEXT");
                    db.execSQL("ALTER TABLE about ADD 'ad_banner' TEXT");
                    db.execSQL("ALTER TABLE about ADD 'ad_inter' TEXT");
                    db.execSQL("ALTER TABLE about ADD 'isbanner' TEXT");
                    db.execSQL("ALTER TABLE about ADD 'isinter' TEXT");
                    db.execSQL("ALTER TABLE about ADD 'click' TEXT");
                // A database at version 3 enters here and gets the type, res and size columns that
                // the type filters and readers use.
                case 3:
                    db.execSQL("ALTER TABLE latest ADD 'type' TEXT");
                    db.execSQL("ALTER TABLE latest ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE latest ADD 'size' TEXT");

                    db.execSQL("ALTER TABLE fav ADD 'type' TEXT");
                    db.execSQL("ALTER TABLE fav ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE fav ADD 'size' TEXT");

                    db.execSQL("ALTER TABLE catlist ADD 'type' TEXT");
                    db.execSQL("ALTER TABLE catlist ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE catlist ADD 'size' TEXT");

                    db.execSQL("ALTER TABLE gif ADD 'res' TEXT");
                    db.execSQL("ALTER TABLE gif ADD 'size' TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Joins the pids of every recent row of the given type with commas, for example "7,12", in
     * query order. It returns "" when no row matches, and colorstring takes no part in the result.
     */
    public String getRecentPidsByType(String type,String colorstring){
        SQLiteDatabase db = this.getReadableDatabase();
        String pids="";
        Cursor cursor= db.query("recent",recentColumns,"type=?",new String[]{String.valueOf(type)},null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
                 // The first pid is written without a leading comma, which is why the loop below
                 // starts at 1.
                 pids=  cursor.getString(cursor.getColumnIndex("pid"));
                cursor.moveToNext();
            for (int i=1;i<cursor.getCount();i++){
                pids=  pids+","+cursor.getString(cursor.getColumnIndex("pid"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return pids;
    }

    /**
     * Returns catlist rows matching both cid and type, with the same color filter as
     * getRecentByType. There is no ORDER BY and no limit.
     */
    public ArrayList<Wallpaper> getCatlistByCid(String cid,String type,String colorstring){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Wallpaper> dataArray = new ArrayList<>();

        Cursor cursor= db.query("catlist",recentColumns,"cid=? AND type=?",new String[]{cid,type},null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String pid=  cursor.getString(cursor.getColumnIndex("pid"));
                String el_cid=  cursor.getString(cursor.getColumnIndex("cid"));
                String cname=  cursor.getString(cursor.getColumnIndex("cname"));
                String image=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img")));
                String img_thumb=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img_thumb")));
                String views=  String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String total_rate=  cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate=  cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download=  cursor.getString(cursor.getColumnIndex("total_download"));
                String tags=  cursor.getString(cursor.getColumnIndex("tags"));
                String types=  cursor.getString(cursor.getColumnIndex("type"));
                String res=  cursor.getString(cursor.getColumnIndex("res"));
                String size=  cursor.getString(cursor.getColumnIndex("size"));
                String colors=  cursor.getString(cursor.getColumnIndex("colors")).replace(",",",,");
                List<String> colorList=new ArrayList<>(Arrays.asList(colors.split(",")));
                colorList.remove("");
                List<String> filterColors=new ArrayList<>(Arrays.asList(colorstring.split(",")));
                filterColors.remove("");
                // without a color filter every row is taken, otherwise only rows sharing a filter color
                if (filterColors.size()>0){
                    if (colorList.size()>0) {
                        for (String color:filterColors) {
                            if (colorList.contains(color)){
                                Wallpaper wall = new Wallpaper(pid, el_cid, cname, image, img_thumb, colors, views, total_rate, avg_rate, total_download, tags, types, false);
                                wall.setResolution(res);
                                wall.setSize(size);
                                dataArray.add(wall);
                                break;
                            }
                        }
                    }
                }else{
                    Wallpaper wall = new Wallpaper(pid, el_cid, cname, image, img_thumb, colors, views, total_rate, avg_rate, total_download, tags, types, false);
                    wall.setResolution(res);
                    wall.setSize(size);
                    dataArray.add(wall);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return dataArray;
    }
    /**
     * Returns rows of one type from the named wallpaper table, ordered by sort and filtered by
     * colorstring as in getRecentByType.
     */
    public ArrayList<Wallpaper> getWallpapersSorted(String table,String sort,String type,String colorstring){
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Wallpaper> dataArray = new ArrayList<>();
        String order_by="";
        // "rate" sorts by avg_rate as text, "views" sorts numerically, and "id" puts the newest
        // insert first. Any other value leaves order_by empty, which SQLite treats as no ORDER BY,
        // and a null sort throws NullPointerException.
        switch (sort){
            case "rate":order_by="avg_rate DESC";
            break;
            case "views":order_by="views DESC";
            break;
            case "id":order_by=idColumn+" DESC";
            break;
        }
        // The table name goes into the SQL unchecked and must have every column in recentColumns,
        // including type.
        Cursor cursor= db.query(table,recentColumns,"type=?",new String[]{String.valueOf(type)},null,null,order_by);
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i=0;i<cursor.getCount();i++){
                String pid=  cursor.getString(cursor.getColumnIndex("pid"));
                String cid=  cursor.getString(cursor.getColumnIndex("cid"));
                String cname=  cursor.getString(cursor.getColumnIndex("cname"));
                String image=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img")));
                String img_thumb=  urlCodec.decode(cursor.getString(cursor.getColumnIndex("img_thumb")));
                String views=  String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String total_rate=  cursor.getString(cursor.getColumnIndex("total_rate"));
                String avg_rate=  cursor.getString(cursor.getColumnIndex("avg_rate"));
                String total_download=  cursor.getString(cursor.getColumnIndex("total_download"));
                String tags=  cursor.getString(cursor.getColumnIndex("tags"));
                String types=  cursor.getString(cursor.getColumnIndex("type"));
                String res=  cursor.getString(cursor.getColumnIndex("res"));
                String size=  cursor.getString(cursor.getColumnIndex("size"));
                String colors=  cursor.getString(cursor.getColumnIndex("colors")).replace(",",",,");
                List<String> colorList=new ArrayList<>(Arrays.asList(colors.split(",")));
                colorList.remove("");
                List<String> filterColors=new ArrayList<>(Arrays.asList(colorstring.split(",")));
                filterColors.remove("");
                // without a color filter every row is taken, otherwise only rows sharing a filter color
                if (filterColors.size()>0){
                    if (colorList.size()>0) {
                            for (String color:filterColors) {
                                if (colorList.contains(color)){
                                    Wallpaper wall = new Wallpaper(pid, cid, cname, image, img_thumb, colors, views, total_rate, avg_rate, total_download, tags, types, false);
                                    wall.setResolution(res);
                                    wall.setSize(size);
                                    dataArray.add(wall);
                                    break;
                               }
                            }
                    }
                }else{
                    Wallpaper wall = new Wallpaper(pid, cid, cname, image, img_thumb, colors, views, total_rate, avg_rate, total_download, tags, types, false);
                    wall.setResolution(res);
                    wall.setSize(size);
                    dataArray.add(wall);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return dataArray;
    }
    /**
     * Returns true when any gif row has this gid. Both branches close the cursor and handle before
     * returning.
     */
    public Boolean isGifSaved(String gid){
        boolean gif= false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor= db.query("gif",gifColumns,"gid=?",new String[]{gid},null,null,null);
        if(cursor != null && cursor.getCount() > 0) {
             gif = true;
            cursor.close();
            db.close();
        }else{
            // In this branch the cursor may be null. The try prints that failure instead of
            // throwing, and the method still returns false.
            try {
                cursor.close();
                db.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            gif=false;
        }
        return gif;
    }



}
