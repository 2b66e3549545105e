// Stand-in for the app's native (C++) side: WotjaGP's native methods, recorded in NativeSide.
package nativeside;

import com.obrelor.WotjaGP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Under Robolectric, WotjaGP's native methods only record their name and argument in NativeSide.
 */
@Implements(WotjaGP.class)
public class ShadowWotjaGP extends ShadowApplication
{
    @Implementation
    protected void openURI(String uri)
    {
        NativeSide.record("openURI", uri);
    }

    @Implementation
    protected void notifyIAPProductQueryResult(String json)
    {
        NativeSide.record("notifyIAPProductQueryResult", json);
    }

    @Implementation
    protected void notifyIAPPurchaseResult(String receipt)
    {
        NativeSide.record("notifyIAPPurchaseResult", receipt);
    }

    @Implementation
    protected void notifyIAPEntitledPurchase(String sku)
    {
        NativeSide.record("notifyIAPEntitledPurchase", sku);
    }
}
