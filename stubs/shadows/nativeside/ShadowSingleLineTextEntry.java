// Stand-in for the app's native (C++) side: the single-line text entry's native method, recorded in NativeSide.
package nativeside;

import com.obrelor.IMUISingleLineTextEntryActivityWotjaGP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(IMUISingleLineTextEntryActivityWotjaGP.class)
public class ShadowSingleLineTextEntry extends ShadowActivity
{
    @Implementation
    protected static void sTextEntryActivityResult(boolean keep, String text)
    {
        NativeSide.record("sTextEntryActivityResult", keep, text);
    }
}
