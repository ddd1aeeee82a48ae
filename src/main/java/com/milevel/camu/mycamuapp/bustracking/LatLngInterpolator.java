/*
 * Three ways to compute the coordinate lying a given fraction of the way between two LatLngs:
 * plain linear in degrees, linear taking the short way across the antimeridian, and along the
 * great circle of a sphere. A fraction of 0 gives the start point in each of them.
 */
package com.milevel.camu.mycamuapp.bustracking;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class LinearFixed implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shorter way across the antimeridian
            if (Math.abs(lngDelta) > 180) {
                // Example: from 170 to -170 the delta is -340 and becomes 20, so fraction 0.5
                // gives 180 rather than 0; LatLng wraps longitudes outside its range back into it.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    class Spherical implements LatLngInterpolator {


        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = toRadians(from.latitude);
            double fromLng = toRadians(from.longitude);
            double toLat = toRadians(to.latitude);
            double toLng = toRadians(to.longitude);
            double cosFromLat = cos(fromLat);

            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);
            // Coincident or opposite endpoints make the sine near zero, and the weights below
            // divide by it, so the start point is returned as is.
            if (sinAngle < 1E-6) {
                return from;
            }
            // Slerp weights scale each endpoint's unit vector so the blend stays on the sphere at
            // that fraction of the arc.
            double a = sin((1.0f - fraction) * angle) / sinAngle;
            double b = sin(fraction * angle) / sinAngle;

            double x = a * cosFromLat * cos(fromLng) + b * cos(toLat) * cos(toLng);
            double y = a * cosFromLat * sin(fromLng) + b * cos(toLat) * sin(toLng);
            double z = a * sin(fromLat) + b * sin(toLat);

            double lat = atan2(z, sqrt(x * x + y * y));
            double lng = atan2(y, x);
            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        /**
         * Haversine central angle in radians; the inputs are already in radians.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {

            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * asin(sqrt(pow(sin(dLat / 2), 2) +
                    cos(fromLat) * cos(toLat) * pow(sin(dLng / 2), 2)));
        }
    }

    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            // No antimeridian handling: 170 to -170 at fraction 0.5 gives 0, the long way round.
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
