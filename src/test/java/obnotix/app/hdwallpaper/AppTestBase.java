package obnotix.app.hdwallpaper;

import org.junit.After;

/** What outlives each test's application in the test JVM, cleared after each test. */
public abstract class AppTestBase {

    /** Picasso keeps its singleton in a static field, and MyApplication sets it once per start. */
    @After
    public void forgetPicasso() throws Exception {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** AppConfig's lists are static and the app only ever adds to them; isSynced is the login. */
    @After
    public void forgetAppConfig() throws Exception {
        for (java.lang.reflect.Field field : obnotix.app.hdwallpaper.utils.AppConfig.class.getFields()) {
            if (field.get(null) instanceof java.util.Collection) {
                ((java.util.Collection<?>) field.get(null)).clear();
            }
        }
        obnotix.app.hdwallpaper.utils.AppConfig.isSynced = false;
    }
}
