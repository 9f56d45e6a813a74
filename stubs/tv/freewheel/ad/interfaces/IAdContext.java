// Stand-in for the FreeWheel ad SDK's interfaces (tv.freewheel.ad.interfaces), which are not
// served. A plain ad stand-in: there is no ad server; a request's display slots
// come back as blank placeholders.
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import java.util.List;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

public interface IAdContext {
    Activity getActivity();
    void setActivity(Activity activity);
    IConstants getConstants();
    List<ISlot> getSiteSectionNonTemporalSlots();
    void addEventListener(String type, IEventListener listener);
    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);
    ISlot getSlotByCustomId(String customId);
}
