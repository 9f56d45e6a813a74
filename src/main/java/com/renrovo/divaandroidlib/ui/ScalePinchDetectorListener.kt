/*
 * Pinch listener that stores the span and focus when a gesture begins and, when it ends, fires
 * event with IN if the span grew by more than threshold, or with OUT if it shrank by more than
 * that.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.PointF
import android.view.ScaleGestureDetector
import com.renrovo.divaandroidlib.events.Event

class ScalePinchDetectorListener() :  android.view.ScaleGestureDetector.OnScaleGestureListener{

    enum class Direction { IN,OUT }
    data class EventData(val direction:Direction,val focusPoint:PointF)

    var spanInitial:Float = 0f
    var focusInitial = PointF()
    val threshold = 10;
    val event = Event<EventData>()

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        return true;
    }

    override fun onScaleBegin(detector: android.view.ScaleGestureDetector?): Boolean {
        detector?.let {
            spanInitial = detector.currentSpan
            focusInitial = PointF(detector.focusX, detector.focusY);
            return true;
        }
        return false;
    }

    override fun onScaleEnd(detector: android.view.ScaleGestureDetector?) {
        detector?.let{
            // Example: start span 200 and end span 215 give a delta of 15 > 10, so IN fires; a
            // delta from -10 to 10 fires nothing. IN carries the starting focus, OUT the ending
            // one.
            val delta = detector.currentSpan - spanInitial;
            if(delta > threshold)
                event.trigger(EventData(Direction.IN,this.focusInitial))
            else if(delta<-1*threshold)
                event.trigger(EventData(Direction.OUT, PointF(detector.focusX, detector.focusY)))
        }
    }
}
