// Stand-in for the FreeWheel ad SDK's interfaces (tv.freewheel.ad.interfaces), which are not
// served. A plain ad stand-in: there is no ad server; a request's display slots
// come back as blank placeholders.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum IdType { CUSTOM }

    String EVENT_REQUEST_COMPLETE();
}
