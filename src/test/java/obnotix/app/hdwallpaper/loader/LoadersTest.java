/*
 * Robolectric tests that run each loader or task against the server object from ApiTestBase, built
 * through request(...), and check what reaches the listener plus what lands in AppConfig and the
 * LocalStore cache. Each callback writes into a local list or AtomicReference, and the test polls
 * with await until it is filled, since execute() returns before the work is done. Two paths of
 * LocalStore's upgrade of a version 3 database are covered: one that succeeds and one that fails
 * and leaves version 3 in place.
 */
package obnotix.app.hdwallpaper.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnotix.app.hdwallpaper.ApiTestBase;
import obnotix.app.hdwallpaper.callback.ConfigListener;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.HomeDataListener;
import obnotix.app.hdwallpaper.callback.LoginCallback;
import obnotix.app.hdwallpaper.callback.WallpaperCallback;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest extends ApiTestBase {

    /**
     * Fetches the app details and returns the callback's status, message and code in that order,
     * which later tests index into.
     */
    private String[] config() throws InterruptedException {
        // A final holder the anonymous callback can write into and the await lambda can read.
        AtomicReference<String[]> result = new AtomicReference<>();
        new ConfigLoader(new ConfigListener() {
            public void onStart() {}

            public void onEnd(String status, String message, String code) {
                result.set(new String[]{status, message, code});
            }
        }, request("get_app_details", 0, "", "", "", "", "", "", "", "", "", "")).execute();
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void appDetailsFillTheSettings() throws Exception {
        // Status "1" is success; the checks after it read the settings the load copied into
        // AppConfig.
        assertEquals("1", config()[0]);
        assertEquals("HD Wallpaper", AppConfig.appInfo.getName());
        assertTrue(AppConfig.portraitEnabled);
        assertEquals(10, AppConfig.adPlacements.size());
    }

    @Test
    public void aWrongSignIsUnauthorised() throws Exception {
        // A vendor key that does not match makes the sign check fail; the callback's message,
        // index 1, then carries "-1".
        AppConfig.vendorKey = "someone-else";
        assertEquals("-1", config()[1]);
    }

    @Test
    public void homeListsAreFilteredByWallTypeAndCached() throws Exception {
        // Holds code, featured, latest, categories and colours at indices 0 to 4; popular and
        // recent are not recorded.
        List<Object> got = new ArrayList<>();
        new WallpaperListTask(RuntimeEnvironment.getApplication(), new HomeDataListener() {
            public void onStart() {}

            public void onEnd(String code, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular,
                              ArrayList<Wallpaper> recent, ArrayList<Category> categories, ArrayList<ColorItem> colors) {
                got.add(code);
                got.add(featured);
                got.add(latest);
                got.add(categories);
                got.add(colors);
            }
        }, request("get_home", 0, "", "Portrait", "", "", "", "", "", "", "", "")).execute();
        await(() -> !got.isEmpty());
        assertEquals("true", got.get(0));
        ArrayList<Wallpaper> latest = (ArrayList<Wallpaper>) got.get(2);
        assertTrue(latest.size() > 0);
        for (Wallpaper w : latest) {
            // Each wallpaper must be Portrait because the request asked for that wall type.
            assertEquals("Portrait", w.getType());
        }
        assertEquals(3, ((ArrayList<?>) got.get(3)).size());
        assertEquals(3, ((ArrayList<?>) got.get(4)).size());
        // Read with the same sort key and wall type as the request, so every listed image must be
        // in this cached list.
        ArrayList<Wallpaper> cached = new LocalStore(RuntimeEnvironment.getApplication()).getWallpapersSorted("latest", "", "Portrait", "");
        List<String> cachedImages = new ArrayList<>();
        for (Wallpaper w : cached) {
            cachedImages.add(w.getImage());
        }
        for (Wallpaper w : latest) {
            assertTrue(cachedImages.contains(w.getImage()));
        }
    }

    /** A database left at version 3, whose wallpaper tables lack type, res and size. */
    private static void oldDatabase(String latestColumns) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Deleting first makes each call start from an empty file.
        app.deleteDatabase("nhdwall.db");
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("nhdwall.db"), null);
        String wall = "(id integer PRIMARY KEY AUTOINCREMENT,pid TEXT,cid TEXT,cname TEXT,img_thumb TEXT,img TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT,colors TEXT";
        // The extra columns go only into latest; passing ",type TEXT" gives it a column the
        // upgrade adds again.
        old.execSQL("CREATE TABLE latest" + wall + latestColumns + ")");
        old.execSQL("CREATE TABLE fav" + wall + ")");
        old.execSQL("CREATE TABLE catlist" + wall + ")");
        old.execSQL("CREATE TABLE gif(id integer PRIMARY KEY AUTOINCREMENT,gid TEXT,image TEXT,views NUMERIC,total_rate TEXT,avg_rate TEXT,total_download TEXT,tags TEXT)");
        // One row, so the test can check that data survives the upgrade.
        old.execSQL("INSERT INTO latest(pid,colors) VALUES('1','')");
        // Version 3 makes LocalStore run its upgrade path when it next opens the file.
        old.setVersion(3);
        old.close();
    }

    @Test
    public void anOldDatabaseIsUpgradedOrLeftAsItWas() {
        oldDatabase("");
        LocalStore store = new LocalStore(RuntimeEnvironment.getApplication());
        // This query only works once the upgrade has added type, res and size; count 1 shows the
        // old row kept.
        android.database.Cursor upgraded = store.getReadableDatabase().rawQuery("SELECT pid, type, res, size FROM latest", null);
        assertEquals(1, upgraded.getCount());
        upgraded.close();
        assertEquals(5, store.getReadableDatabase().getVersion());
        // Closed before the second call deletes and rebuilds the file.
        store.close();

        // A statement that fails rolls the whole upgrade back.
        oldDatabase(",type TEXT");
        LocalStore failing = new LocalStore(RuntimeEnvironment.getApplication());
        // The upgrade's failing statement surfaces as SQLiteException from the open.
        org.junit.Assert.assertThrows(android.database.sqlite.SQLiteException.class, failing::getReadableDatabase);
        // Opened directly, not through LocalStore, so no upgrade is tried while the version is
        // checked.
        android.database.sqlite.SQLiteDatabase kept = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("nhdwall.db"), null);
        // Still 3: SQLiteOpenHelper runs the upgrade and the version change in one transaction, so
        // the failure rolls both back.
        assertEquals(3, kept.getVersion());
        kept.close();
    }

    /**
     * Returns the callback's list at index 0 and its total at index 1.
     */
    private List<Object> page(String method, int page) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        new WallpaperPageTask(new WallpaperCallback() {
            public void onStart() {}

            public void onEnd(String status, String message, String code, ArrayList<Wallpaper> list, int total) {
                got.add(list);
                got.add(total);
            }
        }, request(method, page, "", "", "", "", "", "", "", "", "", "")).execute();
        await(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void listsArePagedUpToTheirEnd() throws Exception {
        List<Object> first = page("get_latest", 1);
        List<Object> last = page("get_latest", 3);
        // 24 latest wallpapers, 10 a page: page 1 holds 10, page 3 holds 24 - 20 = 4, and page 4
        // holds none.
        assertEquals(24, first.get(1));
        assertEquals(10, ((ArrayList<?>) first.get(0)).size());
        // Newest first, so the first item has id 24.
        assertEquals("24", ((ArrayList<Wallpaper>) first.get(0)).get(0).getId());
        assertEquals(4, ((ArrayList<?>) last.get(0)).size());
        assertEquals(0, ((ArrayList<?>) page("get_latest", 4).get(0)).size());
    }

    @Test
    public void categoriesAreListedAndCached() throws Exception {
        List<Category> got = new ArrayList<>();
        new CategoryLoader(RuntimeEnvironment.getApplication(), new obnotix.app.hdwallpaper.callback.CategoryListener() {
            public void onStart() {}

            public void onEnd(String status, String message, String code, ArrayList<Category> categories) {
                got.addAll(categories);
                // A null after the categories marks the callback as done, so the await ends even
                // if the list is empty.
                got.add(null);
            }
        }, request("get_category", 0, "", "", "", "", "", "", "", "", "", "")).execute();
        await(() -> !got.isEmpty());
        assertEquals("Nature", got.get(0).getName());
        assertEquals("8", got.get(0).getTotalWallpapers());
        // The load also writes all three categories to the cache.
        assertEquals(3, new LocalStore(RuntimeEnvironment.getApplication()).getCategories().size());
    }

    @Test
    public void favouriteTogglesOnAndOff() throws Exception {
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            new FavoriteLoader(new FavoriteCallback() {
                public void onStart() {}

                public void onEnd(String result, String status, String message) {
                    states.add(status);
                }
            }, request("favorite_post", 0, "5", "", "", "", "", "", "", "", "u1", "wallpaper")).execute();
            // A fresh effectively final copy for the lambda; waiting after each call keeps the two
            // results in order.
            int expected = i + 1;
            await(() -> states.size() == expected);
        }
        // The same request first adds the favourite, "1", then removes it, "0".
        assertEquals(List.of("1", "0"), states);
    }

    @Test
    public void loginAnswersTheServersVerdict() throws Exception {
        List<String> verdicts = new ArrayList<>();
        LoginCallback callback = new LoginCallback() {
            public void onStart() {}

            public void onEnd(String result, String success, String message, String id, String name) {
                verdicts.add(success + " " + name);
            }
        };
        // Registers a user on the server so the first login can succeed.
        server.users.put("9", new org.json.JSONObject().put("user_id", "9").put("name", "Ann").put("email", "ann@example.com")
                .put("password", "secret").put("phone", "").put("auth_id", ""));
        new LoginTask(callback, request("user_login", 0, "", "normal", "", "", "", "", "ann@example.com", "secret", "", "")).execute();
        await(() -> verdicts.size() == 1);
        new LoginTask(callback, request("user_login", 0, "", "normal", "", "", "", "", "ann@example.com", "wrong", "", "")).execute();
        await(() -> verdicts.size() == 2);
        // Success flag then name: "1" with the user's name, and "0" with an empty name for a wrong
        // password.
        assertEquals(List.of("1 Ann", "0 "), verdicts);
    }
}
