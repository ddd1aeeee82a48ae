/*
 * Fetches one vehicle's position with a SOAP 1.1 call and turns the delimited text reply into a
 * BusPoint. The call sends a user id and a vehicle id, reads the reply as a single primitive
 * string, picks fields by position, and parses latitude and longitude into a LatLng. Failures do
 * not reach the caller as exceptions: they come back as a BusPoint with an error message and no
 * location.
 */
package com.milevel.camu.mycamuapp.bustracking;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OmniTrackService {

    /**
     * The action and namespace must match the service's contract for the call to be accepted.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/Get_Information";
    private static final String OPERATION_NAME = "Get_Information";
    private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    public BusPoint getLocationData(String vehicleId, String username, String url) {
        BusPoint point = new BusPoint();

        SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Makes ksoap2 encode the request the way .NET web services expect.
        soapEnvelope.dotNet = true;
        Request.addProperty("User_Id", username);
        Request.addProperty("vehicle_Id", vehicleId);

        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            // The cast expects a plain text result; any other response type throws, and the catch
            // turns that into the generic error.
            SoapPrimitive responseObject = (SoapPrimitive)soapEnvelope.getResponse();
            String busData = responseObject.toString();
            // Response is a "::"-separated list of vehicle fields
            String[] busDataArray = busData.split("::");
            // At least 12 fields are required. Indices 3, 8 and 9 are not used, and the update
            // time at index 12 is optional.
            if (busDataArray.length > 11) {
                point.setvID(busDataArray[0]);
                point.setvAlias(busDataArray[1]);
                point.setvREGNM(busDataArray[2]);
                point.setvLocation(busDataArray[4]);
                point.setvLat(busDataArray[5]);
                point.setvLong(busDataArray[6]);
                point.setvSpeed(busDataArray[7]);
                point.setVgeoLoc(busDataArray[10]);
                point.setVgeoInd(busDataArray[11]);
                if (busDataArray.length > 12) {
                    point.setVgeoDtTm(busDataArray[12]);
                }
                // A non-numeric coordinate throws into the catch, leaving the text fields set but
                // Location null, so the caller shows the error text.
                double lat = Double.parseDouble(busDataArray[5]);
                double lng = Double.parseDouble(busDataArray[6]);
                point.setLocation(new LatLng(lat, lng));

            } else {
                point.setError("Current location of the vehicle cannot be fetched. Please try again later!");
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            point.setError("Error while fetching current location of the vehicle. Please try again later!");
        }

        return point;
    }
}
