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
}
