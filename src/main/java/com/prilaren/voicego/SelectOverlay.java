/*
 * Map overlay for choosing a point. It draws a pin that drops in with a 250 ms bounce and an
 * address popup above it. The pin moves to wherever the map is tapped. Each point is sent to a
 * GeocodeThread, whose result comes back through setAddress and is shown in the popup.
 * cancelGeocode must be called when the page goes away so the thread ends.
 */
package com.prilaren.voicego;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

final class SelectOverlay extends Overlay {

    public SelectOverlay(PageHost host,
            GeoPoint geopoint, Drawable drawable,MapHostLayout mapView)
    {
        animating = true;
        animationStart = 0L;
        point = geopoint;
        marker = drawable;
        owner = host;
        this.mapView = mapView;
        
        // Bounds centre the pin horizontally and put its bottom at the anchor, so the tip marks
        // the point.
        int halfWidth = marker.getIntrinsicWidth() / 2 ;
        marker.setBounds((-halfWidth), -marker.getIntrinsicHeight(), halfWidth, 0);
        
          // The negative marker height lifts the popup above the pin.
          popup = new AddressPopup(this.owner.getActivity(),-marker.getIntrinsicHeight());
          geocodeThread = new GeocodeThread(host,this);
        
        // The thread is started before the first request so that the initial point is geocoded
        // right away.
        geocodeThread.start();
        geocodeThread.request(geopoint);
    }

    /**
     * The shadow pass draws nothing. Otherwise the pin and popup are drawn at the point's screen
     * position. The method returns true while the popup is still fading in.
     */
    private boolean drawMarkerAndPopup(Canvas canvas, MapView mapview, boolean shadow)
    {
        boolean redraw;
        if (shadow) {
            redraw = false;
        } else {
            Point point1 = new Point();
            mapview.getProjection().toPixels(point, point1);
            Overlay.drawAt(canvas, marker, point1.x, point1.y, shadow);
            redraw = popup.draw(canvas, point1.x, point1.y);
        }
        return redraw;
    }

    public final String getAddressText()
    {
        return popup.getText();
    }

    protected final void setAddress(GeoPoint geopoint, Address address)
    {
        // The identity check drops results for an older point, because each tap stores a new
        // GeoPoint object. An address with no lines is ignored.
        if (point == geopoint && address.getMaxAddressLineIndex() >= 0)
        {
            String line = address.getAddressLine(0);
            // Skip a leading postal code and the country name
            int i = 0;
            do
            {
                // Leading digits are skipped first. A line such as "12345xyz" shows "xyz". A line
                // of only digits ends with i at the length and shows an empty string.
                if (i >= line.length() || !Character.isDigit(line.charAt(i)))
                {
                    // A fixed two-character prefix right after the digits is skipped as well.
                    if (line.startsWith("\u53F0\u6E7E", i))
                        i += 2;
                    if (i == 0)
                        popup.show(line);
                    else
                        popup.show(line.substring(i));
                    // Asks the map to redraw so the new popup text and its fade appear.
                    mapView.postInvalidate();
                    return;
                }
                i++;
            } while (true);
        } else
        {
            return;
        }
    }

    public final GeoPoint getPoint()
    {
        return point;
    }

    public final void cancelGeocode()
    {
        // Clears any pending point and interrupts the thread so it returns.
        geocodeThread.cancel();
    }

    @Override
    public final void draw(Canvas canvas, MapView mapview, boolean shadow)
    {
        drawMarkerAndPopup(canvas, mapview, shadow);
    }

    @Override
    public final boolean draw(Canvas canvas, MapView mapview, boolean shadow, long when)
    {
        boolean redraw;
        if (shadow) {
            redraw = false;
        } else if (!animating){
            redraw = drawMarkerAndPopup(canvas, mapview, shadow);
         }  else {
            // A start of 0 means the drop has not begun; the first frame's time becomes the start.
            if (animationStart == 0L)
                animationStart = when;
            long elapsed = when - animationStart;
            if (elapsed >= 250L)
            {
                animating = false;
                redraw = drawMarkerAndPopup(canvas, mapview, shadow);
            } else
            {
                // Example: at 75 ms the input is 0.3 and progress is about 0.907. The pin is then
                // drawn (int)(150*0.093)=13 px above its point, reaching the point at 250 ms.
                float progress = MapSelectPage.bounceInterpolator.getInterpolation(elapsed / 250F);
                Point point1 = new Point();
                mapview.getProjection().toPixels(point, point1);
                double remaining = 1.0D - progress;
                Overlay.drawAt(canvas, marker, point1.x, point1.y - (int)(150D *remaining),shadow);
                // Keeps frames coming during the drop. The popup is not drawn until the drop ends.
                redraw = true;
            }
        }
        return redraw;
    }

    @Override
    public final boolean onTap(GeoPoint geopoint, MapView mapview)
    {
        // Every tap is consumed. The pin moves there and drops again, the map pans to it, the old
        // address is hidden and a new lookup is queued.
        point = geopoint;
        animating = true;
        animationStart = 0L;
        mapview.postInvalidate();
        mapview.getController().animateTo(point);
        popup.hide();
        geocodeThread.request(geopoint);
        mapView.postInvalidate();
        return true;
    }
    
    
    private GeocodeThread geocodeThread;
    private boolean animating;
    private long animationStart;
    private PageHost owner;
    private Drawable marker;
    private GeoPoint point;
    private AddressPopup popup;
    private MapHostLayout mapView;
}
