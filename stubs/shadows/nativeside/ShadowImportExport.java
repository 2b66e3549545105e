// Stand-in for the app's native (C++) side: the import/export activity's native method, recorded in NativeSide.
package nativeside;

import com.obrelor.IMWotjaImportExportActivityWotjaGP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(IMWotjaImportExportActivityWotjaGP.class)
public class ShadowImportExport extends ShadowActivity
{
    @Implementation
    protected static void sWotjaImportExportActivityCompleted()
    {
        NativeSide.record("sWotjaImportExportActivityCompleted");
    }
}
