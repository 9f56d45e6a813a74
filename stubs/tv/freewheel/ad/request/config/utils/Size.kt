// Stand-in for the FreeWheel ad SDK's Size, which is not served.
package tv.freewheel.ad.request.config.utils

class Size(val width: Int, val height: Int)
