/*
 * Checks under Robolectric that ids from the R classes of the two ru.qualevo packages resolve into
 * the app's merged resources: the label string, the drawable, both XML files and the manifest's
 * network security config.
 */
package games.my.zombie.shooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void idsOfTheRClassesResolveToTheAppsResources() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
        assertEquals("Zombie Shooter", app.getString(ru.qualevo.cloudbackupsettings.R.string.app_name));
        assertEquals("Zombie Shooter", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        // The manifest's network security config reference must carry the same id as the library's
        // R field.
        assertEquals(ru.qualevo.networksecurityconfig.R.xml.network_security_config, app.getApplicationInfo().networkSecurityConfigRes);
        assertEquals("data-extraction-rules", rootOf(app, ru.qualevo.cloudbackupsettings.R.xml.data_extraction_rules));
        assertEquals("network-security-config", rootOf(app, ru.qualevo.networksecurityconfig.R.xml.network_security_config));
        assertNotNull(app.getDrawable(ru.qualevo.cloudbackupsettings.R.drawable.ic_stat_ic_notif));
    }

    /**
     * Returns the name of the first start tag, which is the document's root element, so each XML
     * id is shown to open the expected file.
     */
    private static String rootOf(Context app, int id) throws Exception {
        XmlResourceParser parser = app.getResources().getXml(id);
        while (parser.next() != XmlPullParser.START_TAG) {
            // skips to the root element
        }
        return parser.getName();
    }
}
